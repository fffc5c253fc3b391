/*
 * Recomputes every pending diary reminder from the local database and hands each future one to
 * AlarmManager. onStartCommand runs setAlarms on the calling thread and stops at once, so each
 * start is a single pass. setAlarms parses the stored reminder text and asks repeatField how a
 * repeat steps. It then advances a repeating reminder until it lies after now, and skips a
 * non-repeating one that has already passed.
 */
package com.weldetra.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Sets the reminders of the stored diary tasks. AddDiaryActivity starts it after each save. Every
 * pending task (status "0") whose task_alarm holds a reminder ("MM-dd-yyyy hh:mm a", as
 * AddDiaryActivity stores it) gets one AlarmManager alarm at its next reminder time: the reminder
 * itself, or for "Every Day/Week/Month/Year" the first repeat after now. The alarm goes to
 * DiaryReminderReceiver, which shows the task and sets the next repeat. One alarm per task id, so
 * a new run replaces the task's earlier alarm.
 */
public class EventDatesForAlarmService extends Service {
    private static final String TAG = "EventDatesForAlarm";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setAlarms(this);
        stopSelf(startId);
        // Not sticky, so if the process dies the pass is not rerun until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void setAlarms(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
        // now is read once, so every task is measured against the same instant.
        long now = Calendar.getInstance().getTimeInMillis();
        List<DiaryTaskBean> tasks = dbHelper.selectTaskDiary("0");
        for (DiaryTaskBean task : tasks) {
            Calendar remind = Calendar.getInstance();
            try {
                // A null task_alarm throws NullPointerException and unreadable text throws
                // ParseException. Both are treated as no reminder.
                remind.setTime(format.parse(task.getTask_alarm()));
            } catch (ParseException | NullPointerException e) {
                continue; // no reminder
            }
            int field = repeatField(dbHelper.selectTaskDiaryView(String.valueOf(task.getTask_id())).getTask_repeat());
            long first = remind.getTimeInMillis();
            // Each step recomputes from the first reminder instead of adding to the last one, so a
            // monthly reminder on the 31st returns to the 31st wherever the month has one, rather
            // than drifting to the 28th. Example: a weekly reminder set ten days ago lands three
            // days ago at step 1 and four days ahead at step 2, which is used. A field of 0 skips
            // the loop.
            for (int steps = 1; field != 0 && remind.getTimeInMillis() <= now; steps++) {
                remind.setTimeInMillis(first);
                remind.add(field, steps);
            }
            if (remind.getTimeInMillis() <= now) {
                continue; // a past reminder that does not repeat
            }
            Intent intent = new Intent(context, DiaryReminderReceiver.class);
            intent.putExtra("title", task.getTask_title());
            intent.putExtra("notes", task.getTask_notes());
            // The task id is the request code. FLAG_UPDATE_CURRENT puts this run's title and notes
            // into the extras, and newer Android versions require a mutability flag on every
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, task.getTask_id(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // set rather than setExact, so the system may deliver the alarm somewhat late in order
            // to batch wakeups.
            alarmManager.set(AlarmManager.RTC_WAKEUP, remind.getTimeInMillis(), pendingIntent);
            Log.e(TAG, "task " + task.getTask_id() + " at " + remind.getTime());
        }
    }

    /** The Calendar field a repeat text steps, 0 for "Never" (or none). */
    private static int repeatField(String repeat) {
        // Only these exact texts repeat. Anything else, including null, gives 0.
        if ("Every Day".equals(repeat)) return Calendar.DAY_OF_MONTH;
        if ("Every Week".equals(repeat)) return Calendar.WEEK_OF_YEAR;
        if ("Every Month".equals(repeat)) return Calendar.MONTH;
        if ("Every Year".equals(repeat)) return Calendar.YEAR;
        return 0;
    }
}
