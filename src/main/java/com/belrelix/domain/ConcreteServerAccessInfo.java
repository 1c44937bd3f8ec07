/*
 * Pairs a server's address-and-port string with the access privilege granted on it. Both values
 * can be changed through setters.
 */
package com.belrelix.domain;

public class ConcreteServerAccessInfo implements ServerAccessInfo {

	/** Class members */
	private String serverAddressAndPort;
	private ServerAccessPrivilege serverAccessPrivilege;	
	
	/** Constructor */
	public ConcreteServerAccessInfo(String serverAddressAndPort,
									ServerAccessPrivilege serverAccessPrivilege) {
		this.serverAddressAndPort = serverAddressAndPort;
		this.serverAccessPrivilege = serverAccessPrivilege;
	}	

	/**
	 * The address and port are kept together as a single string, and nothing here splits or
	 * validates it.
	 */
	public void setServerAddressAndPort(String serverAddressAndPort) {
		this.serverAddressAndPort = serverAddressAndPort;		
	}	
	
	public String getServerAddressAndPort() {
		return serverAddressAndPort;
	}	
	public String getServerAddress() {
		return null;
	}

	
	public String getPort() {
		return null;
	}
	
	public void setServerAccessPrivilege(ServerAccessPrivilege serverAccessPrivilege) {
		this.serverAccessPrivilege = serverAccessPrivilege;
	}
	
	public ServerAccessPrivilege getServerAccessPrivilege() {
		return serverAccessPrivilege;
	}

}
