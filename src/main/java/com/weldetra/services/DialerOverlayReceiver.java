/*
 * Shows a prepared task list over the dialer for the length of one outgoing call. The title and
 * list are static fields on Webservice that another screen fills before dialing; this receiver
 * only reads them. onReceive shows the window on an outgoing-call broadcast when none is up, the
 * list has rows and overlays are allowed. It removes the window on any broadcast whose phone state
 * is idle. The static overlay field links the two steps.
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

import com.weldetra.action.Webservice;
import com.weldetra.adapter.DialerOverlayAdapter;
import com.weldetra.planboard.R;

/**
 * Shows the tasks a task screen put into Webservice.overlayTitle / overlayList before it opened the
 * dialer (DialerOverlayAdapter rows) over the dialer when the outgoing call starts, and takes them
 * away when the call ends or the overlay is tapped. Needs the draw-over-apps permission that
 * SplashActivity asks for.
 */
public class DialerOverlayReceiver extends BroadcastReceiver {

    /**
     * Set as soon as the view is inflated and cleared by hide(). While it is set, onReceive does
     * not call show() again.
     */
    private static View overlay;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is used throughout because the window outlives the broadcast.
        Context app = context.getApplicationContext();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // The overlay == null check keeps a second outgoing-call broadcast from adding another
            // window. A null or empty list shows nothing.
            if (overlay == null && Webservice.overlayList != null && Webservice.overlayList.size() > 0
                    && Settings.canDrawOverlays(app)) {
                show(app);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            hide(app);
        }
    }

    private static void show(final Context app) {
        overlay = LayoutInflater.from(app).inflate(R.layout.dialer_overlay, null);
        TextView tvTitle = (TextView) overlay.findViewById(R.id.tvOverlayTitle);
        tvTitle.setText(Webservice.overlayTitle);
        // Tapping the title dismisses the window; there is no other close control.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(app);
            }
        });
        RecyclerView rvTasks = (RecyclerView) overlay.findViewById(R.id.rvOverlay);
        rvTasks.setLayoutManager(new LinearLayoutManager(app));
        rvTasks.setAdapter(new DialerOverlayAdapter(app, Webservice.overlayList));
        // Full width and content height at the top. Not focusable, so key input stays with the
        // dialer.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(overlay, params);
    }

    private static void hide(Context app) {
        if (overlay != null) {
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
            overlay = null;
        }
    }
}
