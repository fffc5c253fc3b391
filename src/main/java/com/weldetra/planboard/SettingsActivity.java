/*
 * Shows the notification settings screen, with three switches and three pickers for the sound, the
 * vibration pattern and the light colour, all saved through SettingsPreference. onCreate creates
 * the preference and empty lists, binds the views, attaches listeners, then fills each option list
 * and sets the label showing the saved choice. A tap on a row opens a dialog whose RecyclerView
 * shows that row's list. OK stores the first entry flagged as selected and updates the label.
 * Close clears every flag. In each list, "None" sits at index 1, and the OK handlers rely on that
 * position.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.adapter.LightsColorAdapter;
import com.weldetra.adapter.TonesAdapter;
import com.weldetra.adapter.VibrateAdapter;
import com.weldetra.bean.NotificationBean;
import com.weldetra.preference.SettingsPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all state in fields, so the dialogs reuse the same lists each time they open, and any
 * selected flags left on entries carry over between openings.
 */
public class SettingsActivity extends AppCompatActivity {

    private String TAG = "SettingsAct";
    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ImageView ivBack;

    private Switch swTone,swVibrate,swLight;
    private TextView tvTone,tvVibrate,tvLight;
    private LinearLayout lnrTone,lnrVibrate,lnrLight;

    /**
     * The single store behind every switch, label and picker. It is read while building the screen
     * and written by the listeners and the OK buttons.
     */
    private SettingsPreference preference;
    /**
     * Filled by listRingtones with Default at 0, None at 1 and then the system notification sounds
     * in cursor order.
     */
    private List<NotificationBean> ringtoneList;
    private List<NotificationBean> vibrateList;
    private List<NotificationBean> lightList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        activity = this;

        // The order matters. initComponents reads preference, so initVariables must run first. The
        // list methods write into the TextViews, so they must run after initComponents.
        initVariables();
        initComponents();
        setListeners();
        listRingtones();
        listVibrate();
        listLights();
    }

    /**
     * Sets the tone label from the saved title, then appends the options to ringtoneList. Each
     * call appends again and never clears the list.
     */
    public void listRingtones(){
        tvTone.setText(preference.getTonTitle());
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        // The cursor lists only notification sounds because the type was set on the line before.
        Cursor tonList = manager.getCursor();
        // 2 is RingtoneManager.TYPE_NOTIFICATION, so "Default" points at the system's default
        // notification sound.
        ringtoneList.add(new NotificationBean("Default", RingtoneManager.getDefaultUri(2), false));
        // This must stay at index 1. selectTones treats index 1 as "no sound" and never reads its
        // null Uri.
        ringtoneList.add(new NotificationBean("None",null, false));
        while (tonList.moveToNext()){
            String notificationTitle = tonList.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // The Uri is looked up by the cursor's current row, so this has to run before the next
            // moveToNext.
            Uri notificationUri = manager.getRingtoneUri(tonList.getPosition());
            ringtoneList.add(new NotificationBean(notificationTitle,notificationUri, false));
        }
    }

    /**
     * Vibration choices are stored as one-letter codes ("d", "s", "l") or an empty string for
     * None. "None" stays at index 1 for selectVibrates.
     */
    public void listVibrate(){
        vibrateList.add(new NotificationBean("Default","d"));
        vibrateList.add(new NotificationBean("None",""));
        vibrateList.add(new NotificationBean("Short","s"));
        vibrateList.add(new NotificationBean("Long","l"));

        // A null or empty stored code shows "None". A non-empty code that matches none of the
        // three letters leaves the label as the layout sets it. For example, a stored "s" shows
        // "Short".
        if(preference.getVibrate() != null && preference.getVibrate().length() > 0) {
            if (preference.getVibrate().equals("d")) {
                tvVibrate.setText("Default");
            } else if (preference.getVibrate().equals("s")) {
                tvVibrate.setText("Short");
            } else if (preference.getVibrate().equals("l")) {
                tvVibrate.setText("Long");
            }
        }else {
            tvVibrate.setText("None");
        }
    }

    /**
     * Light choices are stored as lower-case colour names, with an empty string for None. "None"
     * stays at index 1 for selectLights.
     */
    public void listLights(){
        lightList.add(new NotificationBean("White","white"));
        lightList.add(new NotificationBean("None",""));
        lightList.add(new NotificationBean("Red","red"));
        lightList.add(new NotificationBean("Green","green"));
        lightList.add(new NotificationBean("Blue","blue"));

        // The comparison ignores case, so a stored "RED" still shows "Red". Unknown non-empty
        // values leave the label unchanged.
        if(preference.getLightColor() != null && preference.getLightColor().length()>0){
            if(preference.getLightColor().equalsIgnoreCase("white")){
                tvLight.setText("White");
            }else  if(preference.getLightColor().equalsIgnoreCase("red")){
                tvLight.setText("Red");
            }else  if(preference.getLightColor().equalsIgnoreCase("green")){
                tvLight.setText("Green");
            }else  if(preference.getLightColor().equalsIgnoreCase("blue")){
                tvLight.setText("Blue");
            }
        }else {
            tvLight.setText("None");
        }
    }

    /**
     * Creates the preference store and the three empty lists that the list methods later fill.
     */
    private void initVariables() {
        preference = new SettingsPreference(activity);
        ringtoneList = new ArrayList<>();
        vibrateList = new ArrayList<>();
        lightList = new ArrayList<>();
    }

    /**
     * Looks up every view, then sets each switch from the saved flags.
     */
    private void initComponents() {

        initToolbar();

        swTone = (Switch) findViewById(R.id.swTone);
        swVibrate = (Switch) findViewById(R.id.swVibrate);
        swLight = (Switch) findViewById(R.id.swLight);

        lnrTone = (LinearLayout) findViewById(R.id.lnrTone);
        lnrVibrate = (LinearLayout) findViewById(R.id.lnrVibrate);
        lnrLight = (LinearLayout) findViewById(R.id.lnrLight);

        tvTone = (TextView) findViewById(R.id.tvTone);
        tvVibrate = (TextView) findViewById(R.id.tvVibrate);
        tvLight = (TextView) findViewById(R.id.tvLight);

        // These calls run before setListeners attaches the change listeners, so setting the
        // initial state does not write back to the preferences.
        swLight.setChecked(preference.isLight());
        swVibrate.setChecked(preference.isVibrate());
        swTone.setChecked(preference.isTone());
    }

    /**
     * The title and back icon are looked up inside the toolbar view, not the whole layout.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        tvToolbarTitle.setText("Settings");
    }

    /**
     * Each switch writes its own on/off flag as soon as it is toggled. Each row opens its picker
     * dialog.
     */
    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        swLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.setLight(isChecked);
            }
        });

        swTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.setTone(isChecked);
            }
        });

        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.setVibrate(isChecked);
            }
        });

        lnrTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTones();
            }
        });

        lnrVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVibrates();
            }
        });

        lnrLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLights();
            }
        });
    }

    /**
     * Builds a dialog over ringtoneList using the shared popup layout. This dialog leaves the
     * layout's own title in place. The other two pickers set theirs.
     */
    protected void selectTones() {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_ringtone_popup, null);
        builder.setView(dialogView);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        RecyclerView rvTones = (RecyclerView) dialogView.findViewById(R.id.rvTones);
        // A one-column grid gives a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        rvTones.setLayoutManager(mLayoutManager);
        rvTones.setItemAnimator(new DefaultItemAnimator());

        final AlertDialog dialog = builder.create();
        // The adapter is given the field list itself, so the OK handler reads the same entries the
        // adapter shows.
        TonesAdapter mAdapter = new TonesAdapter(activity, ringtoneList);
        rvTones.setAdapter(mAdapter);
        builder.setCancelable(false);
        // Clearing every flag on close means no leftover selection is read the next time OK is
        // pressed.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < ringtoneList.size(); i++) {
                    ringtoneList.get(i).setSelected(false);
                }
                dialog.cancel();
            }
        });
        dialog.show();
        // The listener is attached after show(). It still takes effect because the click can only
        // happen later.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only the first flagged entry and then stops. If nothing is flagged,
                // nothing is saved and the dialog just closes.
                for (int i = 0; i < ringtoneList.size(); i++) {
                    if (ringtoneList.get(i).isSelected()) {
                        // Index 1 is the "None" entry added in listRingtones. It is saved with a
                        // null Uri and the flag false. Every other index saves the Uri as a
                        // string, its title and the flag true.
                        if (i == 1) {
                            preference.setToneUri(null,"None",false);
                            tvTone.setText("None");
                        } else {
                            preference.setToneUri(ringtoneList.get(i).getUri().toString(),ringtoneList.get(i).getTitle(),true);
                            tvTone.setText(ringtoneList.get(i).getTitle());
                        }
                        break;
                    }
                }
                dialog.cancel();
            }
        });
    }

    /**
     * The same dialog as selectTones, over vibrateList, with its own title.
     */
    protected void selectVibrates() {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_ringtone_popup, null);
        builder.setView(dialogView);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        RecyclerView rvTones = (RecyclerView) dialogView.findViewById(R.id.rvTones);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        rvTones.setLayoutManager(mLayoutManager);
        rvTones.setItemAnimator(new DefaultItemAnimator());

        final AlertDialog dialog = builder.create();
        VibrateAdapter mAdapter = new VibrateAdapter(activity, vibrateList);
        rvTones.setAdapter(mAdapter);
        tvTitle.setText("NOTIFICATION VIBRATE");
        builder.setCancelable(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < vibrateList.size(); i++) {
                    vibrateList.get(i).setSelected(false);
                }
                dialog.cancel();
            }
        });
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < vibrateList.size(); i++) {
                    if (vibrateList.get(i).isSelected()) {
                        // Index 1 is "None", saved as disabled with no code. For example, choosing
                        // "Long" at index 3 saves true with "l" and sets the label to "Long". On
                        // the next launch, listVibrate maps "l" back to "Long".
                        if (i == 1) {
                            preference.setVibrate_pattern(false,null);
                            tvVibrate.setText("None");
                        } else {
                            preference.setVibrate_pattern(true,vibrateList.get(i).getType());
                            tvVibrate.setText(vibrateList.get(i).getTitle());
                        }
                        break;
                    }
                }
                dialog.cancel();
            }
        });
    }
    /**
     * The same dialog as selectTones, over lightList, with its own title.
     */
    protected void selectLights() {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_ringtone_popup, null);
        builder.setView(dialogView);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        RecyclerView rvTones = (RecyclerView) dialogView.findViewById(R.id.rvTones);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        rvTones.setLayoutManager(mLayoutManager);
        rvTones.setItemAnimator(new DefaultItemAnimator());

        final AlertDialog dialog = builder.create();
        LightsColorAdapter mAdapter = new LightsColorAdapter(activity, lightList);
        rvTones.setAdapter(mAdapter);
        tvTitle.setText("NOTIFICATION LIGHTS");
        builder.setCancelable(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lightList.size(); i++) {
                    lightList.get(i).setSelected(false);
                }
                dialog.cancel();
            }
        });
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lightList.size(); i++) {
                    if (lightList.get(i).isSelected()) {
                        // Index 1 is "None", saved as disabled with no colour. For example,
                        // choosing "Red" at index 2 saves true with "red", which listLights later
                        // shows as "Red".
                        if (i == 1) {
                            preference.setLight_color(false,null);
                            tvLight.setText("None");
                        } else {
                            preference.setLight_color(true,lightList.get(i).getType());
                            tvLight.setText(lightList.get(i).getTitle());
                        }
                        break;
                    }
                }
                dialog.cancel();
            }
        });
    }
}
