package com.chat.constants;

/**
 * XMPP server host and service domain; user JIDs are user@DOMAIN_NAME.
 */
public interface ChatConstants {

    /**
     * This is the connection host; DOMAIN_NAME is kept separately for JIDs.
     */
    String HOST = "localhost";
    String DOMAIN_NAME = "localhost";
}
