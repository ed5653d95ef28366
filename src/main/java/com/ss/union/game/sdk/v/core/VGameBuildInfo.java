/*
 * Compile-time build constants for the core module: package, build type, version code and name,
 * debug flag, and the versions it was built with. Several tags hold the four-letter text "null",
 * not a Java null reference.
 */
package com.ss.union.game.sdk.v.core;

public final class VGameBuildInfo {
  public static final String PACKAGE_NAME = "com.ss.union.game.sdk.v.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1464;
  public static final String VERSION_NAME = "1.4.6.4";
  public static final boolean DEBUG = false;
  /**
   * Holds the literal text "null", so a check such as tag == null is false for it.
   */
  public static final String NET_VERSION_TAG = "null";
  public static final String CORE_VERSION_TAG = "null";
  public static final String SDK_VERSION = "1.4.4";
  public static final String APPLOG_VERSION = "6.10.1";
  public static final String ALPHA_VERSION = "1.1.1-alpha.0";
  public static final String PLUGIN_VERSION_TAG = "null";
  public static final String MINOR_VERSION_A = "0.0.1.4";
  public static final String MINOR_VERSION_B = "0.0.1.3";
}
