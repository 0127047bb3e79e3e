/*
 * Represents the receipt request element: an empty element in the same namespace as Received, told
 * apart from it by element name. toXML always yields a matching open and close request pair
 * carrying only the namespace attribute.
 */
package com.chat.receipt;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Class that represents a received packet of type <request/> extension
 * This represents the delivery packet receipt request.
 */
public class Request implements PacketExtension {

    public static final String ELEMENT_NAME = "request";
    public static final String NAMESPACE = "urn:xmpp:receipts";

    public Request() {
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();

        buf.append("<").append(ELEMENT_NAME);
        buf.append(" xmlns=\"").append(NAMESPACE).append("\">");
        buf.append("</").append(ELEMENT_NAME).append(">");

        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        public Provider() {
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser)
                throws Exception {

            // Nothing is read from the parser: the element carries no data, so a new empty Request
            // stands for any occurrence.
            return new Request();
        }

    }

}
