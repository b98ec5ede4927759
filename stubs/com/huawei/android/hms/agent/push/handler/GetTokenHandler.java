// Stand-in for the Huawei HMS push agent (not served; a push cloud): there is no HMS here, so connecting and asking
// for a token fail and no message comes.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
