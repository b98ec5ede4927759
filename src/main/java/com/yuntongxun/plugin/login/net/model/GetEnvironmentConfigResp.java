package com.yuntongxun.plugin.login.net.model;

import java.util.List;

/**
 * Environment config of a licence key: the app (PBS) server addresses.
 */
public class GetEnvironmentConfigResp {

    private List<String> appServer;

    public List<String> getAppServer() {
        return appServer;
    }

    public void setAppServer(List<String> appServer) {
        this.appServer = appServer;
    }
}
