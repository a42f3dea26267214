/*
 * Callback base with no-op defaults; override only the needed outcome.
 */
package com.open.system;

/**
 * wifi 配置回调
 */
public class WifiConnectListener {

  public void onSuccess() {

  }

  public void onFailure(int reason) {

  }
}
