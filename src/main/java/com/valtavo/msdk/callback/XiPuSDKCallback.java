package com.valtavo.msdk.callback;

/**
 * app与sdk交互的接口，由app实现并通过 XiPuUtil.setCallback 传入
 *
 */
public interface XiPuSDKCallback {
}
