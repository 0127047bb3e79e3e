/*
 * Keeps the app trying to reach the XMPP server as a started, sticky service. Each onStartCommand
 * cancels any pending check, posts a new one ten seconds out, and launches the same setup thread
 * as ChatIntentService. When the check finds the connection down, it runs inititializeHandlers
 * again, so setup repeats every ten seconds until connected. A creation callback that sees the
 * connection up cancels the pending check, and onDestroy cancels it as well.
 */
package com.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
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

public class ChatService extends Service {

    private static String TAG = ChatService.class.getSimpleName();
    /**
     * Retries the chat setup while the XMPP server is not connected
     */
    private Handler mhandler;
    /**
     * Holds the one pending check; it is kept so removeCallbacks can find it, since Handler
     * cancels by matching the same Runnable instance.
     */
    private Runnable mRunnable;

    /**
     * Called when the service is first created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
    }


    /**
     * This is called each time a client explicitly starts the service.
     */
    @Override
    public int onStartCommand(Intent i, int optionalFlags, int startId) {

        inititializeHandlers();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, which restarts the retry loop.
        return START_STICKY;
    }

    /*
       * Schedules a connection check every 10 seconds and starts the chat setup
       */
    private void inititializeHandlers() {
        // The old Runnable was posted on the old Handler, so it must be cancelled there before
        // both fields are replaced; otherwise two checks would run, each starting its own retry
        // chain.
        if (mhandler != null) {
            mhandler.removeCallbacks(mRunnable);
        }
        // The Handler is created on the thread calling onStartCommand, the main thread, so the
        // checks run on its Looper.
        mhandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                /**
                 * Initialize handler if unable to connect xmpp server
                 */
                if (!ChatManager.getInstance(ChatService.this).getConnection().isConnected()) {
                    // Example: a service started at 0 s and still offline at 10 s re-posts a check
                    // for 20 s and starts a second setup thread, which logs in after its own
                    // two-second wait.
                    inititializeHandlers();
                }
            }
        };
        mhandler.postDelayed(mRunnable, 10 * 1000);
        // Setup starts right away; the delayed check only decides whether to run it again.
        initializeChat();

    }

    /**
     * First initialize all message listener and create server connection in separate thread
     */
    private void initializeChat() {
        PacketReceiver.removeAllListeners(ChatService.this);
        new Thread(new Runnable() {
            private ConnectionCreationListener listener;

            @Override
            public void run() {
                ChatManager.getInstance(ChatService.this).createConnection();
                /**
                 * Listener to listen connection to XMPP server
                 */
                listener = new ConnectionCreationListener() {

                    @Override
                    public void connectionCreated(Connection connection) {
                        Connection.removeConnectionCreationListener(listener);
                        Log.e(TAG, "connectionCreated");
                        BroadcastUtil.sendConnectivityStatus(ChatService.this, CONNECTION_STATES.CONNECTING_XMPP_SERVER);
                        // Cancels the pending check only if the connection is already up when the
                        // callback fires; otherwise the ten-second check stays queued and can
                        // restart setup.
                        if (ChatManager.getInstance(ChatService.this).getConnection().isConnected()) {
                            mhandler.removeCallbacks(mRunnable);
                        }
                    }
                };
                Connection.addConnectionCreationListener(listener);
                try {
                    // A fixed two-second wait comes before attaching the connection listener and
                    // logging in.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ChatManager.getInstance(ChatService.this).addConnectionListener();
                //Login and sign up to server by using smack API
                ChatManager.getInstance(ChatService.this).loginAndSignUp(BellaVelPrefrefrence.getInstance(ChatService.this).getChatUserName(), BellaVelPrefrefrence.getInstance(ChatService.this).getChatPassword());
                PacketReceiver.initializeAllListeners(ChatService.this);
                registerProviderManagersForReceiptAndChatStates();

            }
        }).start();

    }
    /**
     * Register the extension providers to manage request and response for chat status
     */
    protected void registerProviderManagersForReceiptAndChatStates() {
        // These are the same registrations as in ChatIntentService, and each setup round repeats
        // them.
        ProviderManager.getInstance().addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());
        ProviderManager.getInstance().addExtensionProvider(Request.ELEMENT_NAME, Request.NAMESPACE, new Request.Provider());
        ProviderManager.getInstance().addExtensionProvider(Received.ELEMENT_NAME, Received.NAMESPACE, new Received.Provider());

        ChatStateExtension composingExtension = new ChatStateExtension(ChatState.composing);
        ProviderManager.getInstance().addExtensionProvider(composingExtension.getElementName(), composingExtension.getNamespace(), new ChatStateExtension.Provider());

        ChatStateExtension activeExtension = new ChatStateExtension(ChatState.active);
        ProviderManager.getInstance().addExtensionProvider(activeExtension.getElementName(), activeExtension.getNamespace(), new ChatStateExtension.Provider());

        ChatStateExtension inactiveExtension = new ChatStateExtension(ChatState.inactive);
        ProviderManager.getInstance().addExtensionProvider(inactiveExtension.getElementName(), inactiveExtension.getNamespace(), new ChatStateExtension.Provider());

    }

    /**
     * A stopped service retries no more.
     */
    @Override
    public void onDestroy() {
        if (mhandler != null) {
            mhandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
