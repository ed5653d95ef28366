/*
 * Compile-time build constants for the pay module: package, build type, version code and name, and
 * debug flag.
 */
package com.ss.union.game.sdk.v.pay;

public final class PayBuildInfo {
  public static final String PACKAGE_NAME = "com.ss.union.game.sdk.v.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1464;
  public static final String VERSION_NAME = "1.4.6.4";
  public static final boolean DEBUG = false;
}
