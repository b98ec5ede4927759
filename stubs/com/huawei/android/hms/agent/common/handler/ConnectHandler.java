// Stand-in for the Huawei HMS push agent (not served; a push cloud): there is no HMS here, so connecting and asking
// for a token fail and no message comes.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
