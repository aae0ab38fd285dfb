/*
 * A started service whose only work happens in onCreate: it reads the lastLogin timestamp from the
 * general preferences and, when more than three days have passed and no reminder has been flagged,
 * posts one reminder titled with the app's label. It then sets the basicAlert flag so the reminder
 * is not posted again. Nothing in this class clears that flag.
 */
package com.briradex.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.TeenChatforTeenagers.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import android.support.v4.app.NotificationCompat;

public class TimedMessageService extends Service
{
    // Variables

    private GoogleCloudMessaging gcm;
    SharedPreferences userPrefs;
    /**
     * Together with millisecondsInADay this sets the threshold: 3 × 86,400,000 = 259,200,000 ms,
     * which still fits in an int.
     */
    int daysBeforeAlert = 3;
    int millisecondsInADay = 86400000;
    public static SharedPreferences savedValues;
    public SharedPreferences alertPrefs;

    // Mandatory Service Override Methods
    @Override
    public IBinder onBind( Intent intent ) { return null; }

    @Override
    public void onCreate()
    {
        super.onCreate();

        userPrefs = getApplicationContext().getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_MULTI_PROCESS);
        // A missing lastLogin defaults to the current time, so the difference is about zero and no
        // reminder is posted.
        long lastTimeRecorded = userPrefs.getLong("lastLogin", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        long timeDifference = (currentTime - lastTimeRecorded);
        boolean alreadyAlerted = userPrefs.getBoolean("basicAlert", false);

        if (timeDifference > (millisecondsInADay * daysBeforeAlert)) {
            // After the first reminder basicAlert stays true, so this branch runs at most once
            // while the flag is set.
            if (alreadyAlerted == false) {
                postReminderNotification(getApplicationInfo().loadLabel(getPackageManager()).toString(), "It has been a while since your last visit. Come back and chat!", getApplicationContext());
                final SharedPreferences.Editor editor = userPrefs.edit();
                editor.putBoolean("basicAlert", true);
                editor.commit();
            }
        }
    }

    /**
     * Builds and posts the reminder with the launcher icon and no large icon; any exception is
     * swallowed and nothing is posted.
     */
    protected void postReminderNotification(String alert, String messageContent, Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (userPrefs == null) {
            userPrefs = context.getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_MULTI_PROCESS);
        }
        Log.i("GUM", "MessageReceivingService postAlertNotification()");

        try {

            Intent resultIntent = new Intent(context, MainActivity.class);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            PendingIntent firePendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 20);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis()).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setLights(Color.BLUE, 3000, 3000).setSound(defaultSoundUri);

            int notificationIcon = R.drawable.ic_launcher;

            Notification mNotification = builder.setSmallIcon(notificationIcon)
                    .setContentTitle(alert)
                    .setContentText(messageContent)
                    .setContentIntent(firePendingIntent)
                    .setAutoCancel(true).build();


            // Set after build, these fields replace what setLights gave: opaque green, 300 ms on
            // and 1000 ms off.
            mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
            mNotification.ledARGB = 0xff00ff00;
            mNotification.ledOnMS = 300;
            mNotification.ledOffMS = 1000;

            // Uses the same fixed id as the push notifications, so it replaces any of them that is
            // still showing.
            mNotificationManager.notify(R.string.notification_number, mNotification);

        } catch (Exception e) {

        }
    }


}
