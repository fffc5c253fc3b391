/*
 * Runs the app's push handling end to end under Robolectric and checks what a user would see. Each
 * test builds a data item and delivers it as a broadcast, which starts
 * MyFirebaseMessagingServiceNew. The test then runs that service until it stops itself and reads
 * back the posted notification, its channel, or the local chat database. The helpers build on one
 * another: push wraps one item in the Success/result envelope, taskPush and chatPush fill in the
 * item's fields, and opens and channelOf look up a posted notification by its id. Before each test
 * the user is signed in as admin and the static MyFirebaseMessagingServiceNew.page is reset,
 * because a static field keeps whatever value an earlier test left in it.
 */
package com.weldetra.planboard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.preference.SettingsPreference;
import com.weldetra.services.MyFirebaseMessagingServiceNew;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes handed to MyFirebaseMessagingServiceNew as Firebase delivers them: the notification and where it leads. */
public class PushTest extends AppTestBase {

    @Before
    public void signIn() {
        signInAsAdmin();
        MyFirebaseMessagingServiceNew.page = 0; // no chat screen open
    }

    // ---- helpers --------------------------------------------------------------------------------

    /**
     * Delivers one data message {payload: {Success: "1", result: [item]}} as Firebase does: a
     * high-priority RECEIVE broadcast to the app's receiver, which starts the messaging service.
     * Robolectric only records a started service, so the test runs it and waits until it stops.
     */
    private static void push(Map<String, String> item) {
        // Gson serialises the map, and the result is spliced into a fixed envelope, so result
        // always holds exactly one element. A map with no "type" key gives an object without type,
        // which chatMessageWithoutTypeIsStoredAndOpensChatTabs relies on.
        String payload = "{\"Success\":\"1\",\"result\":[" + new Gson().toJson(item) + "]}";
        // setPackage limits delivery to this app's receivers. The whole JSON travels as the single
        // string extra "payload", and "from" carries a fixed sender value.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", "sender").putExtra("payload", payload));
        // The started service is recorded only after the receiver handles the broadcast, so the
        // test polls for it instead of reading it at once, which could give null.
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        // getNextStartedService takes the recorded intent off the queue, so a second push in the
        // same test waits for a fresh one. startCommand passes flags 0 and start id 1.
        MyFirebaseMessagingServiceNew service = Robolectric.buildService(MyFirebaseMessagingServiceNew.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
        // Assertions run only after the service has called stopSelf, so they never read a
        // half-finished notification or database write.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    private static void taskPush(String type) {
        // The title is always "Task" and desc is "Task " plus the type, so type "ta" gives "Task
        // ta", the message extra that taskOpens later expects.
        push(Map.of("type", type, "title", "Task", "desc", "Task " + type));
    }

    /** A text the server stores from fromId to toId, then pushes with the sender's name. */
    private void chatPush(String fromId, String fromUser, String toId, String msg) {
        // The row is inserted on the server first, so the pushed item carries the chat_id the
        // store assigned. The "chat" type is added only to the copy that is pushed.
        Map<String, String> row = chatRow(fromId, fromUser, toId, msg);
        row.put("type", "chat");
        push(row);
    }

    private Map<String, String> chatRow(String fromId, String fromUser, String toId, String msg) {
        // Every stored row uses room 1, text type "s", a fixed date and time, and read_status "0".
        // Only the sender, the receiver and the text vary between calls.
        Map<String, String> row = server.store().insert("chats", "chat_id", Map.of("room_id", "1", "from_id", fromId,
                "to_id", toId, "msg", msg, "msg_type", "s", "date", "January 02, 2024", "time", "10:00 AM", "read_status", "0"));
        // from_user is added to the returned map after the insert, because the push item needs the
        // sender's display name while the insert input has no such column.
        row.put("from_user", fromUser);
        return row;
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The screen the notification of that id opens, checked against the expected activity. */
    private static Intent opens(int id, Class<?> screen) {
        // The shadow keeps one notification per id, so after two pushes to 101 this returns the
        // later one. An id that was never posted gives null, and the next line then throws.
        Notification n = notifications().getNotification(id);
        // The saved intent is the one wrapped by the content PendingIntent, which is the intent a
        // tap on the notification would launch.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // Only the component class is compared here; callers check the extras themselves.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static NotificationChannel channelOf(int id) {
        // The channel is found through the notification's channel id, so the assertions read the
        // channel's sound, vibration and light rather than fields set on the notification itself.
        return manager().getNotificationChannel(notifications().getNotification(id).getChannelId());
    }

    // ---- task pushes ----------------------------------------------------------------------------

    /** Pushes a task of that type; its notification opens screen with action, noti and the task's text. */
    private static Intent taskOpens(String type, Class<?> screen, String action) {
        taskPush(type);
        // Task pushes are expected under id 101, whereas meetings use 100.
        Intent intent = opens(101, screen);
        // Each task notification carries its type in "noti" and the pushed desc in "message". For
        // example, type "c" gives noti "c" and message "Task c".
        assertEquals(action, intent.getStringExtra("action"));
        assertEquals(type, intent.getStringExtra("noti"));
        assertEquals("Task " + type, intent.getStringExtra("message"));
        return intent;
    }

    @Test
    public void assignedUpdatedAndPokedTasksOpenMyTasks() {
        // Only the assigned type "ta" is also checked for a "hits" extra equal to "hits". The
        // title comes from the pushed "title" field.
        Intent assigned = taskOpens("ta", MyTaskActivity.class, "hits");
        assertEquals("hits", assigned.getStringExtra("hits"));
        assertEquals("Task", notifications().getNotification(101).extras.getString(Notification.EXTRA_TITLE));
        // "tu" and "p" post under the same id 101, so each replaces the one before and opens(101,
        // …) checks the newest.
        taskOpens("tu", MyTaskActivity.class, "hits");
        taskOpens("p", MyTaskActivity.class, "hits");
    }

    @Test
    public void completedTaskAndRemarkOpenWorkStatus() {
        // Completion "c" and remark "rm" both open WorkStatusActivity with action "simple", unlike
        // the MyTaskActivity group above.
        taskOpens("c", WorkStatusActivity.class, "simple");
        taskOpens("rm", WorkStatusActivity.class, "simple");
    }

    @Test
    public void meetingOpensEvents() {
        push(Map.of("type", "m", "title", "Meeting", "desc", "Board meeting at 10"));
        // A meeting posts under id 100, and no action extra is checked for it.
        Intent intent = opens(100, EventsActivity.class);
        assertEquals("m", intent.getStringExtra("noti"));
        assertEquals("Board meeting at 10", intent.getStringExtra("message"));
    }

    // ---- chat push ------------------------------------------------------------------------------

    @Test
    public void chatMessageIsStoredUnreadShownInOpenChatAndOpensChatTabs() {
        chatPush("2", "Ravi Shah", "1", "Hi from Ravi");
        // getAllMsg(1, 2) reads the local conversation between the signed-in admin (id 1) and
        // sender 2. One row with read_status "0" means the pushed text was saved as unread.
        List<UserDetailBeanChat> stored = new DatabaseHelper(app()).getAllMsg(1, 2);
        assertEquals(1, stored.size());
        assertEquals("Hi from Ravi", stored.get(0).getMsg());
        assertEquals("0", stored.get(0).getRead_status());
        Intent intent = opens(101, ChatTabActivity.class);
        assertEquals("chat", intent.getStringExtra("noti"));
        // The notification title is the sender's from_user name, not the pushed "title" field that
        // task pushes use.
        assertEquals("Ravi Shah", notifications().getNotification(101).extras.getString(Notification.EXTRA_TITLE));

        // with the conversation open, the next message appears in it
        Intent open = new Intent(app(), ChatActivity.class).putExtra("to_id", "2").putExtra("to_name", "Ravi Shah");
        // setup() takes the activity through create, start and resume, so the conversation screen
        // is in front when the next push arrives.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rvData);
        // The one stored message has to be loaded before the second push; otherwise a count of 2
        // could not show that the push added a row.
        waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        chatPush("2", "Ravi Shah", "1", "Are you there?");
        waitUntil(() -> messages.getAdapter().getItemCount() == 2);
        // RecyclerView binds view holders only after measure and layout. Without them,
        // findViewHolderForAdapterPosition would return null.
        messages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1000, 4000);
        // Position 1 is the second row, the text pushed while the chat was open.
        TextView last = messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvMsg);
        assertEquals("Are you there?", last.getText().toString());
    }

    @Test
    public void chatMessageWithoutTypeIsStoredAndOpensChatTabs() {
        // The row goes out without a "type" key, yet the service still stores it as a chat and
        // posts it under 101 with the sender as title.
        push(chatRow("2", "Ravi Shah", "1", "Hi from Ravi"));
        List<UserDetailBeanChat> stored = new DatabaseHelper(app()).getAllMsg(1, 2);
        assertEquals(1, stored.size());
        assertEquals("Hi from Ravi", stored.get(0).getMsg());
        opens(101, ChatTabActivity.class);
        assertEquals("Ravi Shah", notifications().getNotification(101).extras.getString(Notification.EXTRA_TITLE));
    }

    // ---- the settings' tone, vibration and light -------------------------------------------------

    @Test
    public void notificationHasTheChosenToneVibrationAndLight() {
        SettingsPreference settings = new SettingsPreference(app());
        // The tone is saved as a content URI, a display name and an enabled flag; the channel's
        // sound must then equal that exact URI.
        settings.setToneUri("content://media/internal/audio/media/11", "Chime", true);
        settings.setVibrate_pattern(true, "l");
        settings.setLight_color(true, "red");
        taskPush("ta");
        NotificationChannel channel = channelOf(101);
        assertEquals(Uri.parse("content://media/internal/audio/media/11"), channel.getSound());
        assertTrue(channel.shouldVibrate());
        // The vibration setting "l" is expected to yield exactly this four-value pattern on the
        // channel.
        assertArrayEquals(new long[]{0, 800, 300, 800}, channel.getVibrationPattern());
        assertTrue(channel.shouldShowLights());
        // The colour name "red" is expected to become Color.RED on the channel.
        assertEquals(Color.RED, channel.getLightColor());

        // light and tone set to None in Settings, as their pickers store it
        settings.setLight_color(false, "None");
        settings.setToneUri(null, "None", false);
        taskPush("ta");
        // channelOf reads the channel of the newest notification 101, so these assertions reflect
        // the changed settings.
        channel = channelOf(101);
        // With the tone stored as null and disabled, the channel has no sound. Vibration stays on
        // because its setting was not touched.
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
        assertFalse(channel.shouldShowLights());
    }

    // ---- what the service drops -----------------------------------------------------------------

    @Test
    public void loggedOutGetsNothing() {
        // Clearing the login preference leaves no signed-in user for the pushes that follow.
        new LoginPreference(app()).clear();
        taskPush("ta");
        chatPush("2", "Ravi Shah", "1", "Hi from Ravi");
        // Both pushes are dropped: no notification is posted and no chat row reaches the local
        // database.
        assertEquals(0, notifications().size());
        assertEquals(0, new DatabaseHelper(app()).getAllMsg(1, 2).size());
    }

    @Test
    public void ownChatMessageIsNeitherStoredNorNotified() {
        // from_id "1" is the signed-in admin's own id, so this message is neither saved nor
        // notified, even though it goes to user 2.
        chatPush("1", "Admin User", "2", "sent from my other phone");
        assertEquals(0, notifications().size());
        assertEquals(0, new DatabaseHelper(app()).getAllMsg(1, 2).size());
    }
}
