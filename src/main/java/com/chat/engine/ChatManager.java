/*
 * Holds one shared XMPP connection in static fields and drives it through its life. Connection
 * creation builds a configuration that requires TLS and enables SASL, then connects. Once
 * connected, a listener can be attached that stops ChatService and starts it again three seconds
 * later whenever the link closes. Login authenticates an already connected, unauthenticated
 * connection, and disconnecting stops the service, detaches the listener and closes the link. The
 * expected order is create, then attach listener and log in, then disconnect, and each step
 * reports state changes through BroadcastUtil.
 */
package com.chat.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chat.broadcast.BroadcastUtil;
import com.chat.constants.ChatConstants;
import com.chat.enumeration.CONNECTION_STATES;
import com.chat.preference.ChatPrefrence;
import com.chat.service.ChatService;
import com.garterex.utils.StringUtils;

import java.io.File;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ChatManager implements ChatConstants {
    protected static final String TAG = ChatManager.class.getSimpleName();
    private static ChatManager mChatManger;
    public static XMPPConnection connection;
    /**
     * Set only once, from the first getInstance call, and used by every later method to send
     * broadcasts and to control the service.
     */
    private static Context mContext;
    private ConnectionListener mConnectionListener;

    private ChatManager() {
    }

    /**
     * Later calls ignore their context argument and return the existing instance with the first
     * context.
     */
    public static ChatManager getInstance(Context context) {
        if (mChatManger == null) {
            mChatManger = new ChatManager();
            mContext = context;
        }
        return mChatManger;
    }

    public XMPPConnection getConnection() {
        return connection;
    }
	

    /*
     * Creates the connection
     */
    public XMPPConnection createConnection() {

        ConnectionConfiguration connConfig;

        // Port 5222 is the standard XMPP client port; HOST and DOMAIN_NAME come from
        // ChatConstants.
        connConfig = new ConnectionConfiguration(HOST, 5222, DOMAIN_NAME);

        connConfig.setSASLAuthenticationEnabled(true);

        // With TLS required, the connection fails if the server does not offer it.
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        connConfig.setReconnectionAllowed(true);

        // This is a global Smack setting: every packet reply on any connection waits up to 10000
        // ms, which is 10 seconds.
        SmackConfiguration.setPacketReplyTimeout(10000);

        // From API 14 the system CA store is used, which needs no path or password. Older devices
        // load a BKS file from the javax.net.ssl.trustStore property, or from
        // java.home/etc/security/cacerts.bks when that property is unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // we are icecream sammich...
            connConfig.setTruststoreType("AndroidCAStore");
            connConfig.setTruststorePassword(null);
            connConfig.setTruststorePath(null);
            Log.i("XMPP", "Build above Icecream");
        } else {
            connConfig.setTruststoreType("BKS");
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null)
                path = System.getProperty("java.home") + File.separator + "etc"
                        + File.separator + "security" + File.separator
                        + "cacerts.bks";
            connConfig.setTruststorePath(path);
            Log.i("XMPP", "Build less than Icecream ");
        }
        connConfig.setDebuggerEnabled(false);
        XMPPConnection.DEBUG_ENABLED = false;

        // Replaces the shared connection that the other methods and getConnection use.
        connection = new XMPPConnection(connConfig);

        try {
            connection.connect();

            // Registers PLAIN at preference index 0, after connecting and before any login call.
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);

            Log.i("XMPP",
                    "Connected to " + connection.getHost());
            BroadcastUtil.sendConnectivityStatus(mContext, CONNECTION_STATES.LOGGING_IN);
        } catch (XMPPException ex) {
            Log.e("XMPP",
                    "Failed to connect to " + connection.getHost());
            Log.e("XMPP", ex.toString());


        }
        return connection;
    }

    public void addConnectionListener() {
        // If the connection is not yet connected, nothing is attached and mConnectionListener
        // keeps its old value.
        if (connection != null && connection.isConnected()) {
            mConnectionListener = new ConnectionListener() {
                @Override
                public void connectionClosed() {
                    // Restarts only when the link is really down. It broadcasts
                    // CONNECTING_XMPP_SERVER, stops the service, then starts it again 3000 ms
                    // later.
                    if (connection != null && !connection.isConnected()) {
                        try {
                            BroadcastUtil.sendConnectivityStatus(mContext, CONNECTION_STATES.CONNECTING_XMPP_SERVER);
                            mContext.stopService(new Intent(mContext, ChatService.class));
                            // A Handler on the main looper is used because the listener callback's
                            // thread may have no Looper of its own.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.startService(new Intent(mContext, ChatService.class));
                                }
                            }, 3000);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e(TAG, "connectionClosed");
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    // Same restart as connectionClosed, but no connectivity broadcast is sent
                    // first.
                    if (connection != null && !connection.isConnected()) {
                        try {
                            mContext.stopService(new Intent(mContext, ChatService.class));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.startService(new Intent(mContext, ChatService.class));
                                }
                            }, 3000);

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    Log.e(TAG, "connectionClosedOnError" + e.getMessage());
                }

                @Override
                public void reconnectingIn(int seconds) {
                    // The reconnection callbacks only log, and do not broadcast or restart the
                    // service.
                    Log.e(TAG, "reconnectingIn" + seconds);

                }

                @Override
                public void reconnectionSuccessful() {
                    Log.e(TAG, "reconnectionSuccessful");
                }

                @Override
                public void reconnectionFailed(Exception e) {
                    Log.e(TAG, "reconnectionFailed " + e.getMessage());
                }
            };
            connection.addConnectionListener(mConnectionListener);
        }
    }

    public void removeConnectionListener() {
        // The listener is only ever set while connection was non-null, so this guard also avoids
        // touching connection when none was attached.
        if (mConnectionListener != null) {
            connection.removeConnectionListener(mConnectionListener);
            mConnectionListener = null;
        }
    }

    public void loginAndSignUp(String userName, String password) {
        ChatPrefrence chatPrefrence = new ChatPrefrence(mContext);
        // The resource saved for this user name is reused. Otherwise a new one is made, for
        // example "android" plus 8 random characters such as "androidx7Qp2LmZ".
        String resource = chatPrefrence.getUserResourceByName(userName);
        if (StringUtils.isNullOrEmpty(resource))
            resource = "android" + org.jivesoftware.smack.util.StringUtils.randomString(8);
        if (connection != null && connection.isConnected()) {
            // Login is tried only on a connected, unauthenticated connection. Any failure is
            // printed and swallowed, so LOGGED_IN is broadcast only after a successful login.
            if (!connection.isAuthenticated()) {
                try {
                    connection.login(userName, password, resource);
                    System.out.println("Login Success");
                    BroadcastUtil.sendConnectivityStatus(mContext, CONNECTION_STATES.LOGGED_IN);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logs the final authentication result whether or not login threw.
                Log.i("connection.isAuthenticated() : ",
                        connection.isAuthenticated() + "");
            }
        }
    }

    public void disConnect() {
        // The service is stopped and the connection listener removed before disconnect, so a
        // deliberate disconnect does not restart the service.
        mContext.stopService(new Intent(mContext, ChatService.class));
        if (connection != null) {
            removeConnectionListener();
            connection.disconnect();
        }
    }
}
