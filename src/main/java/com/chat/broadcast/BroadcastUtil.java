/*
 * Sends app-local broadcasts about chat state (connectivity, last seen, unread count updates and a
 * contact's presence), each as an Intent with a fixed action string and extras, delivered through
 * LocalBroadcastManager so only this app's receivers get them. The methods are stateless static
 * helpers. Connectivity is also saved to preferences as its state code, so the latest status can
 * be read later without a broadcast.
 */
package com.chat.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.chat.engine.PacketReceiver;
import com.chat.enumeration.CONNECTION_STATES;
import com.chat.model.ChatModel;
import com.bellavel.system.db.tables.PresenceTable;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.jivesoftware.smack.packet.Presence;

public class BroadcastUtil {
    public static final String EXTRA_BROADCAST_CONNECTIVITY_STATUS = null;

    /**
     * Stores the connectivity status in preferences and broadcasts it to local listeners.
     */
    public static void sendConnectivityStatus(Context mContext, CONNECTION_STATES states) {
        Intent broadcastIntent = new Intent(
                "local_broadcast_connectivity");
        broadcastIntent.putExtra(
                "extra_is_connected", states);
        // The code is written before the broadcast is sent, so a receiver that reads the
        // preference when the broadcast arrives sees the new state.
        BellaVelPrefrefrence.getInstance(mContext).setConnectivityStatus(states.getStateCode());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
    }

    public static void sendLastSeen(Context mContext, long date) {
        Intent broadcastIntent = new Intent("local_broadcast_last_seen");
        // The value is passed through unchanged, so callers must already give it in the unit the
        // extra name states.
        broadcastIntent.putExtra("extra_last_seen_seconds", date);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
    }

    public static void sendUpdateCountBroadcast(Context context, ChatModel model, String senderName) {
        Intent broadcastIntent = new Intent("local_broadcast_update_count");
        // Only the action is broadcast; neither argument is attached as an extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public static void sendPresence(Context context, Presence presenceMsg) {
        // Keeps the part of the sender address before the first "@", or the whole address when it
        // has none, such as the server's own.
        String strFrom = PacketReceiver.userPart(presenceMsg.getFrom());
        Intent broadcastIntent = new Intent("local_broadcast_presence");
        broadcastIntent.putExtra("extra_presence_from", strFrom);
        broadcastIntent.putExtra("extra_presence_mode", presenceMsg.getStatus());
        // The date comes from the presence table helper for this packet, not from the presence's
        // mode or status.
        broadcastIntent.putExtra("extra_presence_date", PresenceTable.getDateInSec(presenceMsg));
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}
