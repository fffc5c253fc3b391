/*
 * Reacts to call broadcasts by looking up the caller's pending outside-phone tasks and showing
 * them in a window at the top of the screen. onReceive takes the number from the outgoing-call
 * extra or the incoming-number extra, and removes the window when the phone state is idle. It goes
 * no further unless there is a number, the user is logged in and overlays are allowed. show()
 * removes any earlier window before adding its own. The static overlay field holds the window on
 * screen, so that hide() can remove it from a later broadcast or from the close icon.
 */
package com.weldetra.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.adapter.PhoneTaskListAdapterCall;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.util.ArrayList;

/**
 * When a call with a number begins (PHONE_STATE ringing / off-hook, NEW_OUTGOING_CALL), shows
 * that number's call tasks from the local outside-task table (getAllPendingOutsidePhoneCall) in a
 * window over the call screen, using the "draw over other apps" permission SplashActivity asks
 * for; the window goes when the call ends (PHONE_STATE idle) or its close icon is tapped.
 * Numbers are matched on their last 10 digits, as the app stores them without +91.
 */
public class CallTasksOverlayReceiver extends BroadcastReceiver {

    /**
     * Static so that a window added while handling one broadcast can be removed while handling a
     * later one, whichever receiver instance gets it.
     */
    private static View overlay;

    @Override
    public void onReceive(Context context, Intent intent) {
        String number;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            // Only the idle state ends here. Ringing and off-hook fall through and read the
            // incoming number; when that extra is absent, the null check below stops.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                hide(context);
                return;
            }
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
        LoginPreference loginPreference = new LoginPreference(context);
        if (number == null || !loginPreference.isLogin() || !Settings.canDrawOverlays(context)) {
            return;
        }
        // Keeps only the digits, then the last 10. Example: "+91 98765-43210" becomes
        // "919876543210" and then "9876543210".
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() > 10) {
            digits = digits.substring(digits.length() - 10);
        }
        // A number made only of symbols leaves no digits, and no lookup is made for it.
        if (digits.isEmpty()) {
            return;
        }
        // getId() must parse as an int. The lookup combines these digits with the logged-in user's
        // id.
        ArrayList<TaskDetailBean> list = new DatabaseHelper(context).getAllPendingOutsidePhoneCall(digits, Integer.parseInt(loginPreference.getId()));
        if (list.size() > 0) {
            // The application context is passed because the window and its close listener outlive
            // this broadcast.
            show(context.getApplicationContext(), list);
        }
    }

    private static void show(final Context context, ArrayList<TaskDetailBean> list) {
        // Removing first keeps at most one window up; without it, a ringing broadcast followed by
        // off-hook for the same call would stack two windows.
        hide(context);
        // Inflated with no parent because the view goes straight to the WindowManager. The title
        // set below comes from the first task's name and number.
        View view = LayoutInflater.from(context).inflate(R.layout.call_tasks_overlay, null);
        ((TextView) view.findViewById(R.id.tvOverlayTitle)).setText(list.get(0).getName() + " - " + list.get(0).getMobile_no());
        RecyclerView rvTasks = (RecyclerView) view.findViewById(R.id.rvOverlayTasks);
        rvTasks.setLayoutManager(new LinearLayoutManager(context));
        rvTasks.setAdapter(new PhoneTaskListAdapterCall(context, list));
        view.findViewById(R.id.ivOverlayClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(context);
            }
        });
        // Full width and content height, pinned to the top by gravity. FLAG_NOT_FOCUSABLE leaves
        // key input with the call screen underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        // Recorded only after addView returns, so hide() removes only a view that was added.
        overlay = view;
    }

    private static void hide(Context context) {
        if (overlay != null) {
            ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
            // Cleared so that a second idle broadcast or close tap does nothing.
            overlay = null;
        }
    }
}
