// Stand-in for the Android Support Library v4 class android.support.v4.app.NotificationCompat (not the library's
// code): its Builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * Builds notifications on every API level: on API 26 and later the notification goes to a default
 * channel, which is created on first use.
 */
public class NotificationCompat {

    /** id of the channel notifications are posted to on API 26 and later */
    static final String DEFAULT_CHANNEL_ID = "general";
    private static final String DEFAULT_CHANNEL_NAME = "Messages";

    /**
     * A fluent notification builder handing on to android.app.Notification.Builder.
     */
    public static class Builder {

        private final Context context;
        private final Notification.Builder builder;

        public Builder(Context context) {
            this.context = context;
            this.builder = new Notification.Builder(context);
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            // On API 26 and later this stub creates a "general" channel itself and always posts to
            // it; the library's Builder creates no channel and uses only a channel id it is given.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                            DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder.setChannelId(DEFAULT_CHANNEL_ID);
            }
            return builder.build();
        }
    }
}
