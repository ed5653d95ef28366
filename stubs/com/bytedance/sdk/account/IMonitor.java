/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the monitor type
 * TTAccountConfig hands over. Nothing is monitored here.
 */
package com.bytedance.sdk.account;

public interface IMonitor {
}
