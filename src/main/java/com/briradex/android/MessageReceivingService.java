/*
 * A started Android service that opens its preference stores when created and registers with
 * Google Cloud Messaging on a background thread, registering again only when the installed version
 * code differs from the one saved after the last registration. Its posting methods turn an
 * incoming push Bundle, or a '#'-delimited alert string, into a system notification that opens
 * MainActivity. The general, PM and alert paths first call isMainActivityActive and post nothing
 * when it returns true. The general and PM paths also honour the notification toggle in userPrefs,
 * reloading userPrefs from the given context when onCreate has not set it. Every notification uses
 * the same id, so a new one replaces whichever was shown before.
 */
package com.briradex.android;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.TeenChatforTeenagers.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.briradex.engine.network.PrefType;

import java.io.IOException;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.NotificationCompat;

public class MessageReceivingService extends Service
{
    // Variables

    private GoogleCloudMessaging gcm;
    /**
     * Holds the notification and vibration toggles, keyed by PrefType names; null until onCreate
     * runs, which is why the posting methods reload it.
     */
    SharedPreferences userPrefs;
    /**
     * Static, so every instance and any other class see the instance last opened by onCreate.
     */
    public static SharedPreferences savedValues;
    /**
     * Stores the last GCM registration id and the version code it was made for; registerGcm reads
     * and writes it.
     */
    public SharedPreferences snsPrefs;


    // Public Methods

    public static void broadcastChallengeToRunningApp(Bundle bundle, Context context) {
        // Sends a broadcast limited to this app's package, marked isChallenge and carrying the
        // challenge fields copied from the push bundle.
        Intent broadcastServiceIntent = new Intent();
        String roomName = bundle.getString("roomName");
        String fromUserName = bundle.getString("fromUserName");
        String categoryName = bundle.getString("categoryName");

        // Integer.parseInt throws NumberFormatException when fromUserId or categoryId is missing
        // or not numeric, so the bundle must carry both as decimal strings.
        int fromUserId = Integer.parseInt(bundle.getString("fromUserId"));
        int categoryId = Integer.parseInt(bundle.getString("categoryId"));

        broadcastServiceIntent.putExtra("isChallenge", true);
        broadcastServiceIntent.putExtra("roomName", roomName);
        broadcastServiceIntent.putExtra("fromUserName", fromUserName);
        broadcastServiceIntent.putExtra("categoryName", categoryName);
        broadcastServiceIntent.putExtra("fromUserId",fromUserId);
        broadcastServiceIntent.putExtra("categoryId",categoryId);

        broadcastServiceIntent.setPackage(context.getPackageName());
        // putExtras merges every bundle entry in after the typed extras above, so any key present
        // in both ends up with the bundle's value.
        broadcastServiceIntent.putExtras(bundle);
        broadcastServiceIntent.setAction(CustomBroadcast.GENERAL_ACTION);

        context.sendBroadcast(broadcastServiceIntent);
    }

    /**
     * Returns whether some in-process receiver is registered for GENERAL_ACTION:
     * LocalBroadcastManager.sendBroadcast returns true only when at least one locally registered
     * receiver matches. The global sendBroadcast before it does not affect the result, and any
     * exception gives false, in which case the callers go on to post the notification.
     */
    public boolean isMainActivityActive(Context context) {
        Log.d("GUM","MessageReceivingService isMainActivityActive()");

        Intent intent = new Intent();
        intent.setAction(CustomBroadcast.GENERAL_ACTION);
        context.sendBroadcast(intent);

        boolean returnValue = false;

        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            returnValue = localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d("GUM","MessageReceivingService onCreate() ");


        // The preferences file name comes from a string resource.
        String PREFS_NAME = getString(R.string.preferences);
        // Setup prefs
        savedValues = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // snsPrefs must be set before registerGcm runs, because its background task reads and
        // writes it.
        snsPrefs = getApplicationContext().getSharedPreferences("com.drarora.chat.rooms.test.snsPrefs", Context.MODE_MULTI_PROCESS);

        // On SDK levels above 9, the private-mode instance opened just above is replaced by one
        // opened in multi-process mode.
        if(Build.VERSION.SDK_INT > 9)
        {
            savedValues = getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        }

        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
        PreferenceManager.getDefaultSharedPreferences(this);

        userPrefs = getApplicationContext().getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_MULTI_PROCESS);

        // Called last because the background task needs gcm and snsPrefs, both assigned above.
        registerGcm();

    }

    /**
     * Posts a notification titled with the bundle's forceTitle and showing forceMessage, opening
     * MainActivity with no extras. Nothing is posted while isMainActivityActive returns true, or
     * while the PM_NOTIFICATION preference is false.
     */
    @SuppressLint("InlinedApi")
    protected void postGeneralPush(Bundle message, Context context)
    {
        Log.d("GUM","MessageReceivingService postGeneralPush()");

        if (isMainActivityActive(context))
        {
            Log.d("GUM","MainActivity is active, ignoring push message!");
        }
        else
        {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (userPrefs == null) {
                userPrefs = context.getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_MULTI_PROCESS);
            }

            // An unsaved PM_NOTIFICATION preference reads as true, so notifications are on by
            // default.
            boolean canSendPush = userPrefs.getBoolean(PrefType.PM_NOTIFICATION.name(), true);
            if (canSendPush) {
                Intent resultIntent = new Intent(context, MainActivity.class);

                Set<String> keys = message.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // Bundle.getString returns null for a value that is not a String, so such keys
                    // are logged with a null value.
                    Log.d("GUM", "message received, key: " + key + " , value: " + message.getString(key));
                }

                String messageContent = message.getString("forceMessage");
                String alert = message.getString("forceTitle");

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Random generator = new Random();
                // A random request code between 0 and 9999998 gives each post its own
                // PendingIntent, so an earlier notification's intent is not updated by a later one
                // unless two codes happen to match.
                PendingIntent firePendingIntent = PendingIntent.getActivity(context, generator.nextInt(9999999), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | 20);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis()).setLights(Color.BLUE, 3000, 3000).setSound(defaultSoundUri);


                // The pattern is delay, on, off, on, off, each 1000 ms; an unsaved VIBRATION
                // preference reads as true.
                if (userPrefs.getBoolean(PrefType.VIBRATION.name(), true) == true) {
                    builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                }

                boolean isLiked = false;
                // contains throws NullPointerException when the bundle has no forceTitle.
                if (alert.contains("liked you!")) {
                    isLiked = true;
                }


                int notificationIcon = R.drawable.ic_launcher;


                // From API 21 a dedicated small icon is used, and the liked variant when the title
                // contains "liked you!"; older versions keep the launcher icon.
                if (Build.VERSION.SDK_INT >= 21) {
                    notificationIcon = R.drawable.ic_notif_chat_sm;
                    if (isLiked) {
                        notificationIcon = R.drawable.ic_notif_liked_sm;
                    }
                }


                Notification mNotification = builder.setSmallIcon(notificationIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notif_chat_lg))
                        .setContentTitle(alert)
                        .setContentText(messageContent)
                        .setContentIntent(firePendingIntent)
                        .setAutoCancel(true).build();


                // These fields, set after build, replace what setLights gave: the LED shows opaque
                // green, 300 ms on and 1000 ms off, instead of blue at 3000/3000.
                mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                mNotification.ledARGB = 0xff00ff00;
                mNotification.ledOnMS = 300;
                mNotification.ledOffMS = 1000;

                // The fixed id means this notification replaces any earlier one posted by these
                // methods.
                mNotificationManager.notify(R.string.notification_number, mNotification);
            }
        }
    }

    /**
     * Like postGeneralPush, but the opened MainActivity also receives pm_goal set to true and the
     * other user's id.
     */
    @SuppressLint("InlinedApi")
    protected void postPMPush(Bundle message, Context context)
    {
        Log.d("GUM","MessageReceivingService postPMPush()");

        if (isMainActivityActive(context))
        {
            Log.d("GUM","MainActivity is active, ignoring push message!");
        }
        else
        {

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (userPrefs == null) {
                userPrefs = context.getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_MULTI_PROCESS);
            }

            boolean canSendPush = userPrefs.getBoolean(PrefType.PM_NOTIFICATION.name(), true);
            if (canSendPush) {
                Intent resultIntent = new Intent(context, MainActivity.class);

                Set<String> keys = message.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Log.d("GUM", "message received, key: " + key + " , value: " + message.getString(key));
                }

                // No catch here: a missing or non-numeric user_id_other throws
                // NumberFormatException out of this method.
                int targetUserId = Integer.parseInt(message.getString("user_id_other"));

                String messageContent = message.getString("forceMessage");
                String alert = message.getString("forceTitle");

                resultIntent.putExtra("pm_goal", true);
                // The id is stored back as a string after parsing, so a value such as "042" is
                // passed on as "42".
                resultIntent.putExtra("user_id_other", "" + targetUserId);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Random generator = new Random();
                PendingIntent firePendingIntent = PendingIntent.getActivity(context, generator.nextInt(9999999), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | 20);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis()).setLights(Color.BLUE, 3000, 3000).setSound(defaultSoundUri);


                if (userPrefs.getBoolean(PrefType.VIBRATION.name(), true) == true) {
                    builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                }

                int notificationIcon = R.drawable.ic_launcher;

                if (Build.VERSION.SDK_INT >= 21) {
                    notificationIcon = R.drawable.ic_notif_chat_sm;
                }

                Notification mNotification = builder.setSmallIcon(notificationIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notif_chat_lg))
                        .setContentTitle(alert)
                        .setContentText(messageContent)
                        .setContentIntent(firePendingIntent)
                        .setAutoCancel(true).build();


                mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                mNotification.ledARGB = 0xff00ff00;
                mNotification.ledOnMS = 300;
                mNotification.ledOffMS = 1000;

                mNotificationManager.notify(R.string.notification_number, mNotification);
            }
        }
    }

    /**
     * Posts a fixed test title and text without checking isMainActivityActive or any preference,
     * and always vibrates.
     */
    protected void openAppThatsAll(Bundle message, Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, MainActivity.class);

        Set<String> keys = message.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Log.d("GUM", "message received, key: " + key + " , value: " + message.getString(key));
        }

        // MainActivity receives isAsyncChallenge set to false.
        resultIntent.putExtra("isAsyncChallenge", false);

        String messageContent = "Test push content!";
        String alert = "Test push title!";

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Random generator = new Random();
        PendingIntent firePendingIntent = PendingIntent.getActivity(context, generator.nextInt(9999999), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | 20);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis()).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setLights(Color.BLUE, 3000, 3000).setSound(defaultSoundUri);

        int notificationIcon = R.drawable.ic_launcher;
        if (Build.VERSION.SDK_INT >= 21) {
            notificationIcon = R.drawable.ic_notif_chat_sm;
        }

        Notification mNotification = builder.setSmallIcon(notificationIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notif_chat_lg))
                .setContentTitle(alert)
                .setContentText(messageContent)
                .setContentIntent(firePendingIntent)
                .setAutoCancel(true).build();


        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.ledARGB = 0xff00ff00;
        mNotification.ledOnMS = 300;
        mNotification.ledOffMS = 1000;

        mNotificationManager.notify(R.string.notification_number, mNotification);
    }

    /**
     * Parses a title and text from alertMessage and posts them; the notification never vibrates
     * conditionally, as vibration is always set.
     */
    protected void postAlertNotification(String alertMessage, Context context) {
        Log.d("GUM", "MessageReceivingService postAlertNotification()");

        if (isMainActivityActive(context))
        {
            Log.d("GUM","MainActivity is active, ignoring push message!");
        }
        else {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (userPrefs == null) {
                userPrefs = context.getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_MULTI_PROCESS);
            }
            Log.i("GUM", "MessageReceivingService postAlertNotification()");

            // Any exception in here, from a malformed or null alertMessage onward, is swallowed
            // and no notification is posted.
            try {
                // Message format: ...#title#content#
                int firstIndex = alertMessage.indexOf("#") + 1;
                // The title lies between the first and second '#', the text between the second and
                // third. For "x#Hi#Body#": firstIndex = 2 and secondIndex = 4 give "Hi", then
                // firstIndex = 5 and secondIndex = 9 give "Body". With no '#', firstIndex is 0 and
                // secondIndex is -1, so substring throws.
                int secondIndex = alertMessage.indexOf("#", firstIndex);

                String alert = alertMessage.substring(firstIndex, secondIndex);

                firstIndex = secondIndex + 1;
                secondIndex = alertMessage.indexOf("#", firstIndex);

                String messageContent = alertMessage.substring(firstIndex, secondIndex);


                Intent resultIntent = new Intent(context, MainActivity.class);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Request code 0 is fixed, so every alert shares the same PendingIntent slot.
                PendingIntent firePendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 20);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis()).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setLights(Color.BLUE, 3000, 3000).setSound(defaultSoundUri);

                int notificationIcon = R.drawable.ic_launcher;
                if (Build.VERSION.SDK_INT >= 21) {
                    notificationIcon = R.drawable.ic_notif_chat_sm;
                }

                Notification mNotification = builder.setSmallIcon(notificationIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notif_chat_lg))
                        .setContentTitle(alert)
                        .setContentText(messageContent)
                        .setContentIntent(firePendingIntent)
                        .setAutoCancel(true).build();


                mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                mNotification.ledARGB = 0xff00ff00;
                mNotification.ledOnMS = 300;
                mNotification.ledOffMS = 1000;

                mNotificationManager.notify(R.string.notification_number, mNotification);

            } catch (Exception e) {

            }
        }
    }

    // Private Methods

    private void registerGcm()
    {
        // Starts an AsyncTask so that the blocking gcm.register network call runs off the main
        // thread.
        Log.d("GUM","MessageReceivingService registerGcm() ");
        new AsyncTask()
        {
            @SuppressWarnings("deprecation")
            @Override
            protected Object doInBackground( final Object... params )
            {
                String token = "";

                try {
                    int versionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
                    // A missing entry reads as -1, so a fresh install registers on its first
                    // start.
                    int lastRegVersionCode = snsPrefs.getInt("versionCode", -1);

                    Log.d("GUM","MessageReceivingService registerGcm() lastRegVersionCode " + lastRegVersionCode);
                    Log.d("GUM","MessageReceivingService registerGcm() versionCode " + versionCode);

                    // Register again only when the app version changed since the last registration
                    if (versionCode != lastRegVersionCode) {

                        token = gcm.register(getString(R.string.project_number));
                        final SharedPreferences.Editor editor = snsPrefs.edit();
                        editor.putString("gcmRegId", token);
                        editor.putInt("versionCode", versionCode);
                        // commit writes synchronously, which is acceptable on this background
                        // thread.
                        editor.commit();
                    }

                    Log.d("GUM","MessageReceivingService gcmRegId " + token);
                } catch( final IOException e ) {
                    // On a registration failure nothing is saved, so the version code still
                    // differs and the next onCreate tries again.
                    Log.i( "registration Error", e.getMessage() );
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The task's result is never read.
                return true;
            }
        }.execute(null, null, null);
    }

    // Mandatory Service Override Methods

    @Override
    public IBinder onBind( Intent intent ) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

}
