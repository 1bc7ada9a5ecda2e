/*
 * Plain holder for four server endpoints (default, JSON, delimiter and HTTP), each an address
 * paired with a port and filled through setters while the config is read. Fields that are never
 * set keep Java defaults: null for addresses and 0 for ports.
 */
package com.brameto.common;

/**
 * Addresses and ports of the servers named in the Connection section of the server config.
 */
public class DefaultServerInfo {
    /**
     * Each address pairs with the port field below it, and every field is set on its own, so
     * nothing checks that both halves of a pair were given.
     */
    private String defaultServerAddress;
    private int defaultServerPort;
    private String jsonServerAddress;
    private int jsonServerPort;
    private String delimiterServerAddress;
    private int delimiterServerPort;
    private String httpServerAddress;
    private int httpServerPort;

    public void setDefaultServerAddress(String defaultServerAddress) {
        this.defaultServerAddress = defaultServerAddress;
    }

    public void setDefaultServerPort(int defaultServerPort) {
        this.defaultServerPort = defaultServerPort;
    }

    public void setJsonServerAddress(String jsonServerAddress) {
        this.jsonServerAddress = jsonServerAddress;
    }

    public void setJsonServerPort(int jsonServerPort) {
        this.jsonServerPort = jsonServerPort;
    }

    public void setDelimiterServerAddress(String delimiterServerAddress) {
        this.delimiterServerAddress = delimiterServerAddress;
    }

    public void setDelimiterServerPort(int delimiterServerPort) {
        this.delimiterServerPort = delimiterServerPort;
    }

    public void setHttpServerAddress(String httpServerAddress) {
        this.httpServerAddress = httpServerAddress;
    }

    public void setHttpServerPort(int httpServerPort) {
        this.httpServerPort = httpServerPort;
    }
}
