package com.weldetra.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldetra.planboard.mydiary.DisplayDiaryActivity;
import com.weldetra.preference.SettingsPreference;
import com.weldetra.utils.NotificationUtils;

/**
 * A diary reminder set by EventDatesForAlarmService has come: shows the task's title and notes as
 * a notification (tone, vibration and light as chosen in Settings) that opens the diary, then sets
 * the task's next repeat.
 */
public class DiaryReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsPreference settings = new SettingsPreference(context);
        Intent open = new Intent(context, DisplayDiaryActivity.class);
        // NEW_TASK because a receiver's context has no task. CLEAR_TOP reuses an open diary screen
        // instead of stacking another one.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new NotificationUtils(context).showNotificationMessage(intent.getStringExtra("title"),
                intent.getStringExtra("notes"), "", open,
                orNone(settings.getTone()), orNone(settings.getVibrate()), orNone(settings.getLightColor()));
        // Re-running setAlarms over all pending tasks moves this task's alarm to its next repeat.
        // A past reminder that does not repeat gets no alarm.
        EventDatesForAlarmService.setAlarms(context);
    }

    private static String orNone(String value) {
        return value != null && value.length() > 0 ? value : "None";
    }
}
