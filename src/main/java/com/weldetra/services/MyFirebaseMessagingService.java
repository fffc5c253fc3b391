/*
 * Turns incoming push messages into home-screen intents, but only when the user is logged in and
 * the tone setting is on. onMessageReceived rebuilds the login and settings preferences on each
 * message and sends notification payloads to setupChannels (Android O and later) or
 * handleNotification. Data payloads are parsed as JSON and sent to handleDataMessageOreo or
 * handleDataMessage. Both data handlers act only on "s" chat messages from another user: they
 * forward the chat fields through Webservice.updateMessage and then build an intent for
 * HomeAdminActivity or HomeActivity, chosen by the stored user type. Every helper reads the
 * preference fields, so it must run after onMessageReceived has set them.
 */
package com.weldetra.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.HomeActivity;
import com.weldetra.planboard.HomeAdminActivity;
import com.weldetra.preference.LoginPreference;
import com.weldetra.preference.SettingsPreference;
import com.weldetra.utils.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMessaging";

	/**
	 * Replaced with a new instance each time setupChannels or showNotificationMessage runs.
	 */
	private NotificationUtils notificationUtils;
	private LoginPreference loginPreference;
	private SettingsPreference settingsPreference;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		// Both preferences are rebuilt for every message, so login or settings changes take effect
		// on the next push, and the helpers below depend on these fields being set.
		loginPreference = new LoginPreference(getApplicationContext());
		settingsPreference = new SettingsPreference(getApplicationContext());
		Log.e(TAG, "---" + loginPreference.isLogin());

		// A logged-out user, or a tone setting of false, drops the message with no further work.
		if (loginPreference.isLogin() == false) {

		} else if (settingsPreference.isTone() == false) {

		} else {
			// Reached only when both settings allow it, so a null message is checked only after
			// the preferences are read.
			if (remoteMessage == null)
				return;

			// Check if message contains a notification payload.
			if (remoteMessage.getNotification() != null) {

				// Note the argument order: setupChannels takes the title before the body, and
				// handleNotification takes the body before the title.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// setup notification channels for android O and above
					setupChannels(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
				} else {
					// create normal notifications for android N and lower
					handleNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
				}
			}
			// Check if message contains a data payload.
			if (remoteMessage.getData().size() > 0) {

				try {
					// Any failure in parsing the data map's string form, or an unchecked exception
					// from the handlers, lands in the catch below and only logs the error.
					JSONObject json = new JSONObject(remoteMessage.getData().toString());

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// setup notification channels for android O and above
						handleDataMessageOreo(getApplicationContext(), json);
					} else {
						// create normal notifications for android N and lower
						handleDataMessage(json);
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + e.getMessage());
				}
			}

		}

	}

	// Creates notification channels for each type of the notification for and above android o
	private void setupChannels(Context context, String title, String desc) {

		Log.e("Oreo", "---");

		Intent mainActivityIntent;
		// A stored user type of "a" opens the admin home screen; any other value opens the regular
		// one.
		if (loginPreference.getSType().equals("a")) {
			mainActivityIntent = new Intent(getApplicationContext(), HomeAdminActivity.class);
		} else {
			mainActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
		}
		mainActivityIntent.putExtra("message", desc);
		// The two-argument constructor is used here, unlike in the showNotificationMessage
		// helpers.
		notificationUtils = new NotificationUtils(context, true);

	}

	// Helper Method to build normal notifications in android N and lower
	private void handleNotification(String desc, String title) {
		Intent mainActivityIntent;
		if (loginPreference.getSType().equals("a")) {
			// The extra comes from the body's ending: "Project: New Task" gives "new", and "Task
			// done" gives "complete". A null body throws here, and this path has no try block
			// around it.
			if (desc.endsWith("New Task")) {
				mainActivityIntent = new Intent(getApplicationContext(), HomeAdminActivity.class);
				mainActivityIntent.putExtra("message", "new");
			} else {
				mainActivityIntent = new Intent(getApplicationContext(), HomeAdminActivity.class);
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
	 * Expects a "payload" object whose "Success" string is "1", and reads only the first element
	 * of its "result" array.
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
					// The bean built on the line above is discarded and replaced by the Gson
					// result.
					beanChat = gson.fromJson(responseArray.get(0).toString(), UserDetailBeanChat.class);

					// A missing msg_type makes this throw, and the outer catch of Exception only
					// logs it.
					if (beanChat.getMsg_type().equals("s")) {
						if (loginPreference.isLogin() == false) {

						} else if (loginPreference.getId().equals(beanChat.getFrom_id())) {

						} else {

							// Reached only when the message was not sent by the logged-in user's
							// own id. The action string and every chat field go to
							// Webservice.updateMessage.
							Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE", beanChat.getChat_id(), beanChat.getRoom_id(),
									beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
									beanChat.getMsg(), beanChat.getMsg_type());

							String message = "New message recieved";
							// The sender's name becomes the title, and the body is always the same
							// fixed text.
							generateNotification(beanChat.getFrom_user(),  message);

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
	 * Same parsing and filtering as handleDataMessage, but it ends in setupChannels with the
	 * passed context.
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

					if (beanChat.getMsg_type().equals("s")) {
						if (loginPreference.isLogin() == false) {

						} else if (loginPreference.getId().equals(beanChat.getFrom_id())) {

						} else {

							Webservice.updateMessage(getApplicationContext(), "com.weldetra.planboard.DISPLAY_MESSAGE", beanChat.getChat_id(), beanChat.getRoom_id(),
									beanChat.getFrom_id(), beanChat.getTo_id(), beanChat.getDate(), beanChat.getTime(),
									beanChat.getMsg(), beanChat.getMsg_type());
							String message = "New message recieved";
							setupChannels(context, beanChat.getFrom_user(), message);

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
	 * Picks the home activity by user type and puts the text in the "message" extra, as
	 * setupChannels does.
	 */
	private void generateNotification(String title, String message) {
		Intent mainActivityIntent;
		if (loginPreference.getSType().equals("a")) {
			mainActivityIntent = new Intent(getApplicationContext(), HomeAdminActivity.class);
		} else {
			mainActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
		}
		mainActivityIntent.putExtra("message", message);
		showNotificationMessage(getApplicationContext(), message, title, "", mainActivityIntent);
	}

	private void showNotificationMessage(Context context, String desc, String title, String imageUrl, Intent intent) {

		notificationUtils = new NotificationUtils(context);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, and
		// CLEAR_TASK makes the launched activity the only one in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	private void showNotificationMessageWithBigImage(Context context, String desc, String title,
	                                                 String imageUrl, Intent intent, String timestamp) {
		notificationUtils = new NotificationUtils(context);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

}
