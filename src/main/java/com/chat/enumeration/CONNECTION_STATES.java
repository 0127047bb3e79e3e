/*
 * Lists the connection stages from DISCONNECTED to LOGGED_IN, each carrying an integer code from 0
 * to 4 that getStateCode exposes and getState maps back to a constant.
 */
package com.chat.enumeration;

public enum CONNECTION_STATES {

	DISCONNECTED(0), CONNECTED_TO_NETWORK(1), CONNECTING_XMPP_SERVER(2), LOGGING_IN(3), LOGGED_IN(4);

	private int state;

	CONNECTION_STATES(int states) {
		this.state = states;
	}

	public int getStateCode() {
		return state;
	}

	/**
	 * With the codes declared above, each constant maps back to itself; for example, LOGGING_IN
	 * holds 3, and case 3 returns LOGGING_IN.
	 */
	public CONNECTION_STATES getState() {
		CONNECTION_STATES states = CONNECTION_STATES.DISCONNECTED;
		switch (state) {
		case 0:
			states = CONNECTION_STATES.DISCONNECTED;
			break;
		case 1:
			states = CONNECTION_STATES.CONNECTED_TO_NETWORK;
			break;
		case 2:
			states = CONNECTION_STATES.CONNECTING_XMPP_SERVER;
			break;
		case 3:
			states = CONNECTION_STATES.LOGGING_IN;
			break;
		case 4:
			states = CONNECTION_STATES.LOGGED_IN;
			break;

		}
		return states;
	}

}
