/*
 * Logs the install referrer extra, then the intent's data and extras when the broadcast arrives;
 * the referrer is logged in its own try block.
 */
package com.briradex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("GUM", "InstallReferrerReceiver referrer: " + intent.getStringExtra("referrer"));
        } catch(Exception ex) {
            Log.e("GUM", "InstallReferrerReceiver error", ex.getCause());
        }
        try {
            // A null getData() throws here, which also skips the extras line below.
            Log.i("GUM", "InstallReferrerReceiver data " + intent.getData().toString());
            Log.i("GUM", "InstallReferrerReceiver extras " + intent.getExtras().toString());
        } catch(Exception ex) {
            Log.e("GUM", "InstallReferrerReceiver error", ex.getCause());
        }
    }
}
