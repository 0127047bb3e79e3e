/*
 * Runs the chat connection setup once for each received intent. initializeChat clears the packet
 * listeners, then a new thread does the rest in order. It creates the XMPP connection, waits two
 * seconds and attaches the connection listener. It then logs in with the stored chat credentials,
 * reinstalls the packet listeners, and registers the receipt, chat-state and last-activity
 * providers. A one-shot creation listener broadcasts CONNECTING_XMPP_SERVER when a connection is
 * created; unlike ChatService, nothing here schedules a retry.
 */
package com.chat.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.chat.broadcast.BroadcastUtil;
import com.chat.engine.ChatManager;
import com.chat.engine.PacketReceiver;
import com.chat.enumeration.CONNECTION_STATES;
import com.chat.receipt.Received;
import com.chat.receipt.Request;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;

public class ChatIntentService extends IntentService {
    private static String TAG = ChatIntentService.class.getSimpleName();

    public ChatIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initializeChat();
    }

    /**
     * First initialize all message listener and create server connection in separate thread
     */
    private void initializeChat() {
        // Clearing runs on the calling thread before the setup thread starts;
        // initializeAllListeners on that thread installs them again after login.
        PacketReceiver.removeAllListeners(ChatIntentService.this);
        new Thread(new Runnable() {
            // Held in a field so the anonymous callback can pass itself to
            // removeConnectionCreationListener.
            private ConnectionCreationListener listener;

            @Override
            public void run() {
                ChatManager.getInstance(ChatIntentService.this).createConnection();
                /**
                 * Listener to listen connection to XMPP server
                 */
                listener = new ConnectionCreationListener() {

                    @Override
                    public void connectionCreated(Connection connection) {
                        // Removing itself first makes the callback act on a single connection
                        // creation only.
                        Connection.removeConnectionCreationListener(listener);
                        Log.e(TAG, "connectionCreated");
                        BroadcastUtil.sendConnectivityStatus(ChatIntentService.this, CONNECTION_STATES.CONNECTING_XMPP_SERVER);
                    }
                };
                Connection.addConnectionCreationListener(listener);
                try {
                    // Login waits a fixed two seconds after createConnection; an interrupt ends
                    // the wait early, prints the stack trace, and setup carries on.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ChatManager.getInstance(ChatIntentService.this).addConnectionListener();
                //Login and sign up to server by using smack API
                ChatManager.getInstance(ChatIntentService.this).loginAndSignUp(BellaVelPrefrefrence.getInstance(ChatIntentService.this).getChatUserName(), BellaVelPrefrefrence.getInstance(ChatIntentService.this).getChatPassword());
                PacketReceiver.initializeAllListeners(ChatIntentService.this);
                registerProviderManagersForReceiptAndChatStates();

            }
        }).start();

    }
    /**
     * Register the extension providers to manage request and response for chat status
     */
    protected void registerProviderManagersForReceiptAndChatStates() {
        // Registers the last-activity IQ parser for query elements in jabber:iq:last, then the
        // receipt Request and Received parsers; later calls register fresh instances under the
        // same keys.
        ProviderManager.getInstance().addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());
        ProviderManager.getInstance().addExtensionProvider(Request.ELEMENT_NAME, Request.NAMESPACE, new Request.Provider());
        ProviderManager.getInstance().addExtensionProvider(Received.ELEMENT_NAME, Received.NAMESPACE, new Received.Provider());

        // Each ChatStateExtension is built only to read the element name and namespace for its
        // state, so composing, active and inactive each get a parser.
        ChatStateExtension composingExtension = new ChatStateExtension(ChatState.composing);
        ProviderManager.getInstance().addExtensionProvider(composingExtension.getElementName(), composingExtension.getNamespace(), new ChatStateExtension.Provider());

        ChatStateExtension activeExtension = new ChatStateExtension(ChatState.active);
        ProviderManager.getInstance().addExtensionProvider(activeExtension.getElementName(), activeExtension.getNamespace(), new ChatStateExtension.Provider());

        ChatStateExtension inactiveExtension = new ChatStateExtension(ChatState.inactive);
        ProviderManager.getInstance().addExtensionProvider(inactiveExtension.getElementName(), inactiveExtension.getNamespace(), new ChatStateExtension.Provider());

    }
}
