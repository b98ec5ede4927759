package com.obrevo.rsperson;

import localserver.LocalServer;

/**
 * What the tests share: the server stand-in, started once and kept for the whole run, since the classes that hold the
 * server addresses read the setting `rsperson.server` once.
 */
public final class Stage {
    private static LocalServer server;

    private Stage() {
    }

    /** The server stand-in, with `rsperson.server` pointing at it. */
    public static synchronized LocalServer server() {
        if (server == null) {
            server = LocalServer.start(0);
            System.setProperty("rsperson.server", server.url());
        }
        return server;
    }
}
