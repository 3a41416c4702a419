/*
 * Registers a receiver on the given context for a single action, and unregisters it again,
 * skipping a null receiver.
 */
package com.zallarix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverUtils {
    public static void registerReceiver(Context context,BroadcastReceiver receiver,String action){
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        context.registerReceiver(receiver,filter);
    }

    public static void unregisterReceiver(Context context,BroadcastReceiver receiver){
        if (receiver != null) {
            // Pass the same context the receiver was registered with.
            context.unregisterReceiver(receiver);
        }
    }
}
