/*
 * Logs incoming broadcasts that carry a "from" extra and hands their extras to a new
 * MessageReceivingService. A "type" of "general" or "pm" picks the matching push method, and a
 * "default" string also posts an alert.
 */
package com.briradex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class ExternalReceiver extends WakefulBroadcastReceiver {
    public ExternalReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("GUM", "ExternalReceiver started");

        if (intent != null) {

            final Bundle extras = intent.getExtras();
            String from = intent.getStringExtra("from");

            // A non-null "from" means the intent carries extras, so extras is non-null from here
            // on.
            if (from != null) {

                Log.i("GUM", "psu from: " + from);

                Log.i("GUM", "ExternalReceiver gcm dump " + intent.getDataString());

                Log.i("GUM", "ExternalReceiver onReceive push extras: " + extras.toString());
                Log.i("GUM", "ExternalReceiver onReceive push intent: " + intent.toString());
                Log.i("GUM", "ExternalReceiver onReceive push context: " + context.toString());

                MessageReceivingService mrs = new MessageReceivingService();

                // The match is exact and case-sensitive; any other type posts nothing here, but
                // the "default" check below still runs.
                if (extras.containsKey("type")) {
                    if (extras.getString("type").equals("general")) {
                        mrs.postGeneralPush(extras, context);
                    } else if (extras.getString("type").equals("pm")) {
                        mrs.postPMPush(extras, context);
                    }
                }

                for (String key : extras.keySet()) {
                    // Values that are not strings are logged as null.
                    Log.d("GUM", "message received, key: " + key + " , value: " + extras.getString(key));
                }

                String alrt = extras.getString("default");
                // Runs apart from the type branch, so one intent can post both a typed push and an
                // alert.
                if (alrt != null) {
                    mrs.postAlertNotification(alrt, context);

                }
            }

        }
    }
}
