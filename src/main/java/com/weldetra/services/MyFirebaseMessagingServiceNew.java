/*
 * Turns data-only push messages for a logged-in user into notifications whose tap target depends
 * on a type code. onMessageReceived loads the tone, vibrate and light settings into fields,
 * returning early for notification payloads, and sends the data to handleDataMessageOreo on
 * Android O and later or to handleDataMessage before it. Both handlers parse the first "result"
 * entry into a UserDetailBeanChat. Codes "ta", "tu", "c", "rm", "p" and "m" notify at once; any
 * other type is treated as chat. A chat from another user is saved unread in the local database,
 * forwarded with an action chosen by the static page field, and then notified. setupChannels posts
 * a channel notification, and generateNotification goes through showNotificationMessage; both map
 * the codes to the same activities and extras.
 */
package com.weldetra.services;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.ChatTabActivity;
import com.weldetra.planboard.EventsActivity;
import com.weldetra.planboard.HomeActivity;
import com.weldetra.planboard.MyTaskActivity;
import com.weldetra.planboard.WorkStatusActivity;
import com.weldetra.preference.LoginPreference;
import com.weldetra.preference.SettingsPreference;
import com.weldetra.utils.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingServiceNew extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";

    private NotificationUtils notificationUtils;
    private LoginPreference loginPreference;
    private SettingsPreference settingsPreference;
    /**
     * Created again on every message and used only by the chat branches to store incoming
     * messages.
     */
    private DatabaseHelper dbHelper;

    /**
     * Selects which display action chat messages are forwarded with: 2 sends "DISPLAY_MESSAGE", 1
     * sends "DISPLAY_MESSAGE1", and any other value, including the initial 0, skips forwarding
     * while still storing and notifying. Being static, it is shared by every instance of this
     * service.
     */
    public static int page = 0;

    /**
     * Per-message copies of the notification settings that every notification path passes to
     * NotificationUtils; the literal "None" stands in when a setting is null or empty.
     */
    private String tone, vibrate, light;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        loginPreference = new LoginPreference(getApplicationContext());
        dbHelper = new DatabaseHelper(getApplicationContext());
        settingsPreference = new SettingsPreference(getApplicationContext());

        // For example, a stored tone of "" fails the length test, so tone becomes "None".
        if (settingsPreference.getTone() != null && settingsPreference.getTone().length() > 0) {
            tone = settingsPreference.getTone();
        } else {
            tone = "None";
        }
        Log.e("Firebase", "--" + tone);
        if (settingsPreference.getVibrate() != null
                && settingsPreference.getVibrate().length() > 0) {
            vibrate = settingsPreference.getVibrate();
        } else {
            vibrate = "None";
        }

        if (settingsPreference.getLightColor() != null
                && settingsPreference.getLightColor().length() > 0) {
            light = settingsPreference.getLightColor();

        } else {
            light = "None";
        }

        Log.e(TAG, "---" + loginPreference.isLogin());

        // A logged-out user drops every message before the null check. The settings are still read
        // first, and only the chat branches check login again later.
        if (loginPreference.isLogin() == false) {

        } else {
            if (remoteMessage == null)
                return;

            // Messages with a notification payload are not handled here.
            if (remoteMessage.getNotification() != null) {
                return;
            }

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // The data map is logged before parsing, so a message that later fails to parse
                // still shows up in the log.
                Log.e(TAG, "Payload--" + remoteMessage.getData());
                try {
                    // Parsing uses the map's string form; any failure here, or an unchecked
                    // exception from either handler, is only logged by the catch below.
                    JSONObject json = new JSONObject(remoteMessage.getData().toString());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // setup notification channels for android O and above
                        handleDataMessageOreo(getApplicationContext(), json);
                    } else {
                        handleDataMessage(json);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }

    }

    // Creates notification channels for each type of the notification for and above android o
    private void setupChannels(Context context, String title, String desc, String noti) {

        Intent mainActivityIntent;

        // Chat messages whose type is unset reach here with a null type and go to the chat
        // screen.
        if ("ta".equals(noti)) {
            // Only "ta" adds the extra "hits" key as well as the "action" extra; "tu" and "p" also
            // open MyTaskActivity but set only "action".
            mainActivityIntent = new Intent(getApplicationContext(), MyTaskActivity.class);
            mainActivityIntent.putExtra("hits", "hits");
            mainActivityIntent.putExtra("action", "hits");
            mainActivityIntent.putExtra("noti", noti);

        } else if ("tu".equals(noti)) {
            mainActivityIntent = new Intent(getApplicationContext(), MyTaskActivity.class);
            mainActivityIntent.putExtra("action", "hits");
            mainActivityIntent.putExtra("noti", noti);

        } else if ("c".equals(noti)) {
            // "c" and "rm" both open WorkStatusActivity with action "simple"; "m" opens
            // EventsActivity with no action extra.
            mainActivityIntent = new Intent(getApplicationContext(), WorkStatusActivity.class);
            mainActivityIntent.putExtra("action", "simple");
            mainActivityIntent.putExtra("noti", noti);

        } else if ("rm".equals(noti)) {
            mainActivityIntent = new Intent(getApplicationContext(), WorkStatusActivity.class);
            mainActivityIntent.putExtra("action", "simple");
            mainActivityIntent.putExtra("noti", noti);
        } else if ("p".equals(noti)) {
            mainActivityIntent = new Intent(getApplicationContext(), MyTaskActivity.class);
            mainActivityIntent.putExtra("action", "hits");
            mainActivityIntent.putExtra("noti", noti);

        } else if ("m".equals(noti)) {
            mainActivityIntent = new Intent(getApplicationContext(), EventsActivity.class);
            mainActivityIntent.putExtra("noti", noti);

        } else {
            // Any other code opens ChatTabActivity with the code as "noti", whatever the stored
            // user type.
            if (loginPreference.getSType().equals("a")) {
                mainActivityIntent = new Intent(getApplicationContext(), ChatTabActivity.class);
                mainActivityIntent.putExtra("noti", noti);
            } else {
                mainActivityIntent = new Intent(getApplicationContext(), ChatTabActivity.class);
                mainActivityIntent.putExtra("noti", noti);
            }
        }
        // The body text is added for every code, after the type-specific extras.
        mainActivityIntent.putExtra("message", desc);
        notificationUtils = new NotificationUtils(context, true);

        Notification.Builder Builder = notificationUtils.getAndroidChannelNotification(title, desc, mainActivityIntent, tone, vibrate, light);
        // The fixed id 101 makes each new notification replace any earlier one from this method
        // that is still showing.
        notificationUtils.getManager().notify(101, Builder.build());
    }

    // Helper Method to build normal notifications in android N and lower
    private void handleNotification(String desc, String title) {
        Intent mainActivityIntent;
        if (loginPreference.getSType().equals("a")) {
            if (desc.endsWith("New Task")) {
                mainActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
                mainActivityIntent.putExtra("message", "new");
            } else {
                mainActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
                mainActivityIntent.putExtra("message", "complete");
            }
        } else {
            if (desc.endsWith("New Task")) {
                mainActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
                mainActivityIntent.putExtra("message", "new");
            } else {
                mainActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
                mainActivityIntent.putExtra("message", "complete");
            }

        }
        showNotificationMessage(getApplicationContext(), desc, title, "", mainActivityIntent);

    }

    /**
     * Path for devices before Android O. It requires a "payload" object with "Success" equal to
     * "1" and uses only element 0 of "result".
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        try {
            JSONObject payloadObj = json.getJSONObject("payload");
            try {
                if (payloadObj.getString("Success").equals("1")) {
                    JSONArray responseArray = payloadObj.getJSONArray("result");

                    Gson gson = new Gson();
                    UserDetailBeanChat beanChat = new UserDetailBeanChat();
                    beanChat = gson.fromJson(responseArray.get(0).toString(), UserDetailBeanChat.class);

                    // The type is called with equals() below, so a null type throws at the first
                    // comparison and the message is dropped by the outer catch of Exception,
                    // before the chat branch is reached.
                    Log.e(TAG, "--" + beanChat.getType());

                    // The six notification codes all take the same call; only the code itself,
                    // passed on as the third argument, changes the target inside
                    // generateNotification.
                    if (beanChat.getType().equals("ta")) {
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if (beanChat.getType().equals("tu")) {
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if (beanChat.getType().equals("c")) {
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if (beanChat.getType().equals("rm")) {
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if (beanChat.getType().equals("p")) {
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if (beanChat.getType().equals("m")) {
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else {
                        // Both msg_type branches do the same work: skip messages sent by the
                        // user's own id, otherwise store, forward and notify. A null msg_type
                        // throws here and is only logged.
                        if (beanChat.getMsg_type().equals("s")) {
                            if (loginPreference.isLogin() == false) {

                            } else if (loginPreference.getId().equals(beanChat.getFrom_id())) {

                            } else {
                                // Set to "0" before the database insert, so the stored copy starts
                                // as unread.
                                beanChat.setRead_status("0");
                                dbHelper.insertMessage(beanChat);
                                // Forwarding is chosen by page, but the message is stored and
                                // notified whatever its value.
                                if (page == 2) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                } else if (page == 1) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE1",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                }


                                String message = "New message recieved";
                                // The type here is none of the six codes, so generateNotification
                                // routes the tap to ChatTabActivity with the sender's name as the
                                // title.
                                generateNotification(beanChat.getFrom_user(), message, beanChat.getType());
                            }
                        } else {
                            if (loginPreference.isLogin() == false) {

                            } else if (loginPreference.getId().equals(beanChat.getFrom_id())) {

                            } else {
                                beanChat.setRead_status("0");
                                dbHelper.insertMessage(beanChat);

                                if (page == 2) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());

                                } else if (page == 1) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE1",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                }

                                String message = "New message recieved";
                                generateNotification(beanChat.getFrom_user(), message, beanChat.getType());
                            }
                        }
                    }

                }
            } catch (JSONException el) {
                el.printStackTrace();
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Path for Android O and later. Parsing and chat handling match handleDataMessage, but most
     * codes end in setupChannels with the passed context.
     */
    private void handleDataMessageOreo(Context context, JSONObject json) {
        Log.e(TAG, "OO push json: " + json.toString());
        try {
            JSONObject payloadObj = json.getJSONObject("payload");
            try {
                if (payloadObj.getString("Success").equals("1")) {
                    JSONArray responseArray = payloadObj.getJSONArray("result");

                    Gson gson = new Gson();
                    UserDetailBeanChat beanChat = new UserDetailBeanChat();
                    beanChat = gson.fromJson(responseArray.get(0).toString(), UserDetailBeanChat.class);

                    Log.e(TAG, "--" + beanChat.getType());

                    // The constant-first comparisons are null-safe, so a message with no type
                    // reaches the chat branch instead of throwing.
                    if ("ta".equals(beanChat.getType())) {
                        setupChannels(context, beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if ("tu".equals(beanChat.getType())) {
                        setupChannels(context, beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if ("c".equals(beanChat.getType())) {
                        setupChannels(context, beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if ("rm".equals(beanChat.getType())) {
                        setupChannels(context, beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if ("p".equals(beanChat.getType())) {
                        setupChannels(context, beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else if ("m".equals(beanChat.getType())) {
                        // "m" goes through generateNotification and showNotificationMessage rather
                        // than the channel path, even on Android O and later.
                        generateNotification(beanChat.getTitle(), beanChat.getDesc(), beanChat.getType());
                    } else {
                        if (beanChat.getMsg_type().equals("s")) {
                            if (loginPreference.isLogin() == false) {

                            } else if (loginPreference.getId().equals(beanChat.getFrom_id())) {

                            } else {
                                // Same store-then-forward order as the pre-O handler: the message
                                // is saved unread before any forwarding or notification.
                                beanChat.setRead_status("0");
                                dbHelper.insertMessage(beanChat);

                                if (page == 2) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                } else if (page == 1) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE1",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                }

                                String message = "New message recieved";
                                // The chat type, possibly null, is passed on as the code, so
                                // setupChannels falls through to ChatTabActivity.
                                setupChannels(context, beanChat.getFrom_user(), message, beanChat.getType());
                            }
                        } else {
                            if (loginPreference.isLogin() == false) {

                            } else if (loginPreference.getId().equals(beanChat.getFrom_id())) {

                            } else {

                                beanChat.setRead_status("0");
                                dbHelper.insertMessage(beanChat);

                                if (page == 2) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                } else if (page == 1) {
                                    Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE1",
                                            beanChat.getChat_id(), beanChat.getRoom_id(),
                                            beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
                                            beanChat.getMsg(), beanChat.getMsg_type());
                                }

                                String message = "New message recieved";
                                setupChannels(context, beanChat.getFrom_user(), message, beanChat.getType());
                            }
                        }
                    }


                }
            } catch (JSONException el) {
                el.printStackTrace();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void generateNotification(String title, String message, String msg) {
        Intent mainActivityIntent;

        // Calls equals() on the code, so it must not be null; every shown caller passes a code
        // that was already compared to a constant without throwing.
        if (msg.equals("ta")) {
            mainActivityIntent = new Intent(getApplicationContext(), MyTaskActivity.class);
            mainActivityIntent.putExtra("hits", "hits");
            mainActivityIntent.putExtra("action", "hits");
            mainActivityIntent.putExtra("noti", msg);
        } else if (msg.equals("tu")) {
            mainActivityIntent = new Intent(getApplicationContext(), MyTaskActivity.class);
            mainActivityIntent.putExtra("noti", msg);
            mainActivityIntent.putExtra("action", "hits");
        } else if (msg.equals("c")) {
            mainActivityIntent = new Intent(getApplicationContext(), WorkStatusActivity.class);
            mainActivityIntent.putExtra("action", "simple");
            mainActivityIntent.putExtra("noti", msg);
        } else if (msg.equals("rm")) {
            mainActivityIntent = new Intent(getApplicationContext(), WorkStatusActivity.class);
            mainActivityIntent.putExtra("action", "simple");
            mainActivityIntent.putExtra("noti", msg);
        } else if (msg.equals("p")) {
            mainActivityIntent = new Intent(getApplicationContext(), MyTaskActivity.class);
            mainActivityIntent.putExtra("noti", msg);
            mainActivityIntent.putExtra("action", "hits");
        } else if (msg.equals("m")) {
            mainActivityIntent = new Intent(getApplicationContext(), EventsActivity.class);
            mainActivityIntent.putExtra("noti", msg);
        } else {
            // Both user types open ChatTabActivity with the code as "noti".
            if (loginPreference.getSType().equals("a")) {
                mainActivityIntent = new Intent(getApplicationContext(), ChatTabActivity.class);
                mainActivityIntent.putExtra("noti", msg);
            } else {
                mainActivityIntent = new Intent(getApplicationContext(), ChatTabActivity.class);
                mainActivityIntent.putExtra("noti", msg);
            }
        }
        // The notification text also travels in the intent's "message" extra for the opened
        // activity.
        mainActivityIntent.putExtra("message", message);
        showNotificationMessage(getApplicationContext(), message, title, "", mainActivityIntent);
    }

    private void showNotificationMessage(Context context, String desc, String title, String imageUrl, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, and
        // CLEAR_TOP brings an existing instance of the target forward by finishing activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The image URL is always "" from the shown callers, and the settings read in
        // onMessageReceived are passed on here.
        notificationUtils.showNotificationMessage(title, desc, imageUrl, intent, tone, vibrate, light);
    }

}
