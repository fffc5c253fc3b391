package com.weldetra.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.weldetra.planboard.R;

/**
 * Builds and posts the push notifications of the messaging services with the tone, vibration and
 * light chosen in Settings. A tone is a ringtone URI; a vibration is "d" (default), "s" (short) or
 * "l" (long); a light is "white", "red", "green" or "blue"; "None" leaves that one out.
 */
public class NotificationUtils {

    /**
     * One fixed id, so each new notification replaces the one shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL_PREFIX = "planboard_";

    private Context mContext;
    private boolean channels;
    private NotificationManager mManager;

    public NotificationUtils(Context context) {
        // From Android O on, a notification posted without a channel is not shown.
        this(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * @param channels whether notifications go on a notification channel (Android O and later)
     */
    public NotificationUtils(Context context, boolean channels) {
        this.mContext = context;
        this.channels = channels;
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * A builder for a notification that opens intent when tapped. A channel's sound, vibration and
     * light cannot change once made, so each combination gets its own channel.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String body, Intent intent,
                                                              String tone, String vibrate, String light) {
        Notification.Builder builder;
        if (channels) {
            // With channels, sound, vibration and light come from the channel alone.
            builder = new Notification.Builder(mContext, channelFor(tone, vibrate, light));
        } else {
            builder = new Notification.Builder(mContext);
            // tone, vibrate and light must all be non-null; DiaryReminderReceiver maps empty
            // values to "None".
            if (!tone.equals("None")) {
                builder.setSound(Uri.parse(tone));
            }
            if (!vibrate.equals("None")) {
                builder.setVibrate(pattern(vibrate));
            }
            if (!light.equals("None")) {
                // The light stays on for 1 s, then off for 1 s.
                builder.setLights(color(light), 1000, 1000);
            }
        }
        // FLAG_IMMUTABLE exists only from Android M on. From Android 12, a PendingIntent must
        // state its mutability.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 for every notification, so FLAG_UPDATE_CURRENT replaces the extras of the
        // earlier intent with the latest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);
        return builder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    /**
     * Posts a notification that opens intent. The callers pass no picture (imageUrl is empty), so
     * none is shown.
     */
    public void showNotificationMessage(String title, String message, String imageUrl, Intent intent,
                                        String tone, String vibrate, String light) {
        Notification.Builder builder = getAndroidChannelNotification(title, message, intent, tone, vibrate, light);
        getManager().notify(NOTIFICATION_ID, builder.build());
    }

    private String channelFor(String tone, String vibrate, String light) {
        // The id is derived from the three choices joined with "|", so the same choice always
        // reuses its channel and a changed choice makes a new one.
        String id = CHANNEL_PREFIX + Integer.toHexString((tone + "|" + vibrate + "|" + light).hashCode());
        NotificationManager manager = getManager();
        if (manager.getNotificationChannel(id) == null) {
            // channels of earlier choices are dropped so that the phone's settings list only the
            // current one
            for (NotificationChannel old : manager.getNotificationChannels()) {
                if (old.getId().startsWith(CHANNEL_PREFIX)) {
                    manager.deleteNotificationChannel(old.getId());
                }
            }
            NotificationChannel channel = new NotificationChannel(id,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            // A null sound makes the channel silent.
            channel.setSound(tone.equals("None") ? null : Uri.parse(tone), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableVibration(!vibrate.equals("None"));
            if (!vibrate.equals("None")) {
                channel.setVibrationPattern(pattern(vibrate));
            }
            channel.enableLights(!light.equals("None"));
            if (!light.equals("None")) {
                channel.setLightColor(color(light));
            }
            manager.createNotificationChannel(channel);
        }
        return id;
    }

    private static long[] pattern(String vibrate) {
        if (vibrate.equals("s")) {
            // Each pattern is a 0 ms delay, then alternating vibrate and pause times in ms. Short
            // is one 200 ms buzz. Long is two 800 ms buzzes with a 300 ms gap. Any other value,
            // "d" included, gives two 400 ms buzzes with a 200 ms gap.
            return new long[]{0, 200};
        } else if (vibrate.equals("l")) {
            return new long[]{0, 800, 300, 800};
        }
        return new long[]{0, 400, 200, 400};
    }

    private static int color(String light) {
        if (light.equalsIgnoreCase("red")) {
            return Color.RED;
        } else if (light.equalsIgnoreCase("green")) {
            return Color.GREEN;
        } else if (light.equalsIgnoreCase("blue")) {
            return Color.BLUE;
        }
        // Any other name, "white" included, gives white.
        return Color.WHITE;
    }
}
