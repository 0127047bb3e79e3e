/*
 * Reacts to connectivity broadcasts by starting or stopping the chat service and announcing the
 * network state through BroadcastUtil.
 */
package com.chat.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.chat.broadcast.BroadcastUtil;
import com.chat.engine.ChatManager;
import com.chat.enumeration.CONNECTION_STATES;
import com.chat.service.ChatService;
import com.garterex.utils.ConnectivityUtils;

public class ConnectivityChangeReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // When online, startService on an already running ChatService delivers another
        // onStartCommand, which restarts its setup and retry timer.
        if (ConnectivityUtils.isNetworkEnabled(context)) {
            BroadcastUtil.sendConnectivityStatus(context, CONNECTION_STATES.CONNECTED_TO_NETWORK);
            Intent serviceIntent = new Intent(context, ChatService.class);
            context.startService(serviceIntent);
        } else {
            BroadcastUtil.sendConnectivityStatus(context, CONNECTION_STATES.DISCONNECTED);
            Intent serviceIntent = new Intent(context, ChatService.class);
            context.stopService(serviceIntent);
            // When offline, the connection listener is detached after the service stop has been
            // requested.
            ChatManager.getInstance(context).removeConnectionListener();
        }
    }
}
