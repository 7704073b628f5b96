// Stand-in for android.support.v4.app.NotificationCompat (support-v4, not served by any registry here): the
// Builder calls and BigTextStyle the app makes, handed on to the platform's Notification.Builder. From Android 8
// a notification needs a channel and the channel decides the sound: the builder posts to a default channel, or to
// a silent one while no sound is set, both made on first use.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

    static final String DEFAULT_CHANNEL_ID = "default";
    static final String SILENT_CHANNEL_ID = "silent";

    public static class Builder {

        private final Notification.Builder builder;
        private Uri sound;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            // Support-v4's Builder(Context) creates no channels; this stub creates both on each
            // construction, but only from API 26 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
                NotificationChannel silent = new NotificationChannel(SILENT_CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT);
                silent.setSound(null, null);
                manager.createNotificationChannel(silent);
                builder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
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

        public Builder setStyle(Style style) {
            builder.setStyle(style.style);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            this.sound = sound;
            builder.setSound(sound);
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Support-v4 leaves the channel as built. Here an unset or null sound picks the
                // silent channel instead.
                builder.setChannelId(sound == null ? SILENT_CHANNEL_ID : DEFAULT_CHANNEL_ID);
            }
            return builder.build();
        }
    }

    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) {
            this.style = style;
        }
    }

    public static class BigTextStyle extends Style {

        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) style).bigText(text);
            return this;
        }
    }
}
