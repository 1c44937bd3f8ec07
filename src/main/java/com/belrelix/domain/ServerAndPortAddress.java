package com.belrelix.domain;

/**
 * One community the signed-in account belongs to: its server address and its name. Either may
 * stay null when the profile leaves it empty.
 */
public class ServerAndPortAddress {

    private String serverAddress;
    private String serverName;

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
