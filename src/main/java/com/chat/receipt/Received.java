/*
 * Models the receipt acknowledgement element in the urn:xmpp:receipts namespace, carrying id, type
 * and chatType attributes. toXML writes these as attributes of an empty element. The nested
 * Provider rebuilds an instance from an incoming element, so Smack can attach it to a packet once
 * the provider is registered for this element name and namespace.
 */
package com.chat.receipt;

import com.garterex.utils.StringUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Class that represents a received packet of type <received/> extension
 * This packet represents the ack packet of delivery packet receipt.
 */
public class Received implements PacketExtension {

    public static final String ELEMENT_NAME = "received";
    public static final String NAMESPACE = "urn:xmpp:receipts";
    public static final String TYPE_ATTRIBUTE = "type";
    public static final String ID_ATTRIBUTE = "id";
    public static final String CHAT_TYPE_ATTRIBUTE = "chatType";


    private final String id;
    private final String type;
    private final String chatType;

    public Received(String id, String type, String chatType) {
        this.id = id;
        this.type = type;
        this.chatType = chatType;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getChatType() {
        return chatType;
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

        // The id comes from the peer and is escaped for XML; a null field is written out as the
        // text "null".
        buf.append("<").append(ELEMENT_NAME);
        buf.append(" xmlns=\"").append(NAMESPACE).append("\" ");
        buf.append(ID_ATTRIBUTE).append("=\"").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(id)).append("\" ");
        buf.append(TYPE_ATTRIBUTE).append("=\"").append(type).append("\" ");
        buf.append(CHAT_TYPE_ATTRIBUTE).append("=\"").append(chatType).append("\"");
        buf.append("/>");

        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        public Provider() {
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser)
                throws Exception {

            Received received;
            // Attributes are read only when the parser sits on a received start tag; any other
            // position falls through to a fixed fallback instance.
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(ELEMENT_NAME)) {

                // An empty namespace looks up unprefixed attributes, and XmlPullParser yields null
                // for one that is absent, so id and type can be null here.
                String id = parser.getAttributeValue("", ID_ATTRIBUTE);
                String type = parser.getAttributeValue("", TYPE_ATTRIBUTE);
                String chatType = parser.getAttributeValue("", CHAT_TYPE_ATTRIBUTE);
                // A missing or empty chatType becomes chat, so an element with id m1, type
                // delivered and no chatType parses to Received(m1, delivered, chat).
                if (StringUtils.isNullOrEmpty(chatType)) {
                    chatType = "chat";
                }
                received = new Received(id, type, chatType);

            } else {
                received = new Received("ab", "delivered","chat");
            }

            return received;
        }

    }
}
