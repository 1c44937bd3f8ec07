package com.belrelix.domain;

/**
 * An interface for an object that can manage Insight Server access information.
 * 
 */
public interface ServerAccessInfo {

    /**
     * Gets the server address and port, in the <address>:<port> format.
     * 
     * @return The server address and port, in the <address>:<port> format
     */
    public String getServerAddressAndPort();

    /**
     * Gets the server address.
     * 
     * @return The server address
     */
    public String getServerAddress();

    /**
     * Gets the server port.
     * 
     * @return The server port
     */
    public String getPort();

    /**
     * Sets the InsightServer address and port, in the <address>:<port> format
     */
    public void setServerAddressAndPort(String serverAddressAndPort);

    /**
     * Gets the server access privilege for the user (Basic or Plus).
     * 
     * @return The server access privilege for the user (Basic or Plus)
     */
    public ServerAccessPrivilege getServerAccessPrivilege();

    /**
     * Sets the server access privileges for the user (Basic or Plus).
     */
    public void setServerAccessPrivilege(ServerAccessPrivilege serverAccessPrivilege);

    /**
     * An enumeration of possible server access privileges for the user (Basic or Plus).
     * 
     */
    public static enum ServerAccessPrivilege {
        BASIC(0), PLUS(1);

        private int value;

        /**
         * Each constant carries a fixed numeric code: BASIC is 0 and PLUS is 1, set here rather
         * than taken from the ordinal.
         */
        private ServerAccessPrivilege(int value) {
            this.value = value;
        }
    };
}
