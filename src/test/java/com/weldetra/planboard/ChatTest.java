/*
 * Robolectric tests of chat against the stub server. They cover the recent-chats and contacts tabs
 * of ChatTabActivity reached from HomeActivity, text and attachments sent from ChatActivity,
 * paging in older messages, playing a received voice note, the full-screen image, forwarding and
 * deleting. Before each test, freshSync resets a static counter so the contacts tab syncs staff
 * again, and storage and runtime permissions are set up. Screens are opened by replaying the
 * intents the app started. Tests wait with waitUntil, then check both the adapters and the store's
 * "chats" rows; file messages are checked by downloading the stored link and comparing bytes.
 */
package com.weldetra.planboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldetra.accessdata.GalleryAlbumActivity;
import com.weldetra.accessdata.PickFilesActivity;
import com.weldetra.adapter.ChatDisplayAdapter;
import com.weldetra.adapter.ContactAdapter;
import com.weldetra.adapter.RecentChatAdapter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: contacts and recent chats from Home, a conversation, attachments, full-screen image, delete, forward, back. */
public class ChatTest extends AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        freshSync();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage
        // Grants the location, contacts, storage and audio permissions up front, so the screens'
        // permission checks pass without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** The contacts tab syncs staff once per process (a static counter); each test is a new start. */
    private static void freshSync() throws Exception {
        // "load" is a private static int, so setInt takes null as the target object.
        Field load = ChatTabActivity.PlaceholderFragment.class.getDeclaredField("load");
        load.setAccessible(true);
        load.setInt(null, 0);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Signs in as another user, keeping the admin's department. */
    private void signInAs(String userId) {
        // Signs in as admin first, then overwrites the session with the chosen user's stored
        // fields.
        signInAsAdmin();
        Map<String, String> u = server.store().find("users", "user_id", userId);
        new LoginPreference(app()).setSession(userId, u.get("first_name"), u.get("middle_name"), u.get("last_name"),
                u.get("full_name"), u.get("mobile_no"), u.get("email"), "", u.get("user_type"), u.get("password"),
                null, u.get("designation"), u.get("demp_name"));
    }

    /** Home -> the Chat entry -> ChatTabActivity. */
    private ChatTabActivity chatFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Chat");
        // Builds the chat tabs from the intent that Home's Chat entry started.
        return Robolectric.buildActivity(ChatTabActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The list of tab 1 (recent chats) or 2 (contacts). */
    private static RecyclerView tab(ChatTabActivity tabs, int section) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by their "section_number" argument, not by their position in the
            // fragment manager.
            if (f.getArguments().getInt("section_number") == section) return f.getView().findViewById(R.id.rvData);
        }
        throw new AssertionError("no tab " + section);
    }

    private static View row(RecyclerView rv, int position) {
        // A tall layout lets longer message lists get view holders for their rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Home -> Chat -> contacts -> the contact's row -> ChatActivity. */
    private ChatActivity openChatWith(String fullName) {
        ChatTabActivity tabs = chatFromHome();
        RecyclerView contacts = tab(tabs, 2);
        waitUntil(() -> count(contacts) > 0);
        ChatActivity chat = chat(tabs, contacts, fullName);
        // The started chat carries the contact's full name as "to_name".
        assertEquals(fullName, chat.getIntent().getStringExtra("to_name"));
        return chat;
    }

    private ChatActivity chat(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static RecyclerView messages(Activity chat) {
        return chat.findViewById(R.id.rvData);
    }

    private void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etMsg)).setText(text);
        // The send icon reads etMsg; textMessageReachesTheOtherUser checks that the field is
        // cleared afterwards.
        chat.findViewById(R.id.ivSend).performClick();
    }

    private List<Map<String, String>> chats() {
        return server.store().rows("chats");
    }

    /** Picks a result for the screen the chat opened (attachment buttons open their picker). */
    private void answer(ChatActivity chat, Class<?> expected, Intent result) {
        // Takes the picker intent the button started and delivers RESULT_OK with the given data
        // back to the chat.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), started.getComponent().getClassName());
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, result);
    }

    private static Intent path(File f) {
        // "file_path" is a comma-ended list, here with a single path.
        return new Intent().putExtra("file_path", f.getAbsolutePath() + ",");
    }

    private static File file(String name, byte[] data) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** A picture in the phone's storage, as the gallery picker returns it. */
    private static File photo() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40×30 JPEG, so it can be decoded as a picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    private static byte[] download(String url) throws Exception {
        // Fetches a stored file link from the stub server's file serving.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The last stored message: its type and, for a file, the served bytes equal what was sent. */
    private Map<String, String> lastSent(String type, int total) {
        waitUntil(() -> chats().size() == total);
        // The newest row is last, at index total - 1.
        Map<String, String> m = chats().get(total - 1);
        assertEquals(type, m.get("msg_type"));
        return m;
    }

    // ---- contacts and recent chats, search ----

    @Test
    public void contactsAndRecentChatsFromHome() {
        signInAsAdmin();
        ChatTabActivity tabs = chatFromHome();
        RecyclerView contacts = tab(tabs, 2);
        waitUntil(() -> count(contacts) == 4); // the approved staff but me, by name
        assertEquals("MEERA SHAH", ((TextView) row(contacts, 0).findViewById(R.id.tvName)).getText().toString());
        // On the contacts tab tvContact holds the mobile number; on the recent tab it holds the
        // last message.
        assertEquals("9000000002", ((TextView) row(contacts, 0).findViewById(R.id.tvContact)).getText().toString());

        tabs.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.lrOpen).getVisibility());
        EditText search = tabs.findViewById(R.id.etSearch);
        // "zz" matches nobody. The lowercase "ravi s" then matches one uppercase name across its
        // space.
        search.setText("zz");
        waitUntil(() -> count(contacts) == 0);
        search.setText("ravi s");
        waitUntil(() -> count(contacts) == 1);
        assertEquals("RAVI SHAH", ((TextView) row(contacts, 0).findViewById(R.id.tvName)).getText().toString());

        // a conversation shows in recent chats with its last message
        tabs.findViewById(R.id.iviBack).performClick();
        waitUntil(() -> count(contacts) == 4);
        send(chat(tabs, contacts, "Ravi Shah"), "Hello Ravi");
        waitUntil(() -> chats().size() == 1);
        // A new tab screen is built so the recent tab loads the new conversation.
        RecyclerView recent = tab(chatFromHome(), 1);
        waitUntil(() -> count(recent) == 1);
        assertEquals("RAVI SHAH", ((TextView) row(recent, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Hello Ravi", ((TextView) row(recent, 0).findViewById(R.id.tvContact)).getText().toString());
    }

    @Test
    public void recentChatWithANamelessPartnerShowsNoInitial() throws Exception {
        signInAsAdmin();
        send(openChatWith("Ravi Shah"), "Hello Ravi");
        waitUntil(() -> chats().size() == 1);
        // The partner's name is blanked and freshSync lets the sync fetch the change; the wait
        // also checks the adapter data, because the recent tab could otherwise still show the old
        // name.
        server.store().update("users", "user_id", "2", Map.of("full_name", ""));
        freshSync();
        RecyclerView recent = tab(chatFromHome(), 1);
        waitUntil(() -> count(recent) == 1 && ((RecentChatAdapter) recent.getAdapter()).data.get(0).getFull_name().isEmpty());
        // tvProfile shows an initial taken from the name, so an empty name shows nothing.
        assertEquals("", ((TextView) row(recent, 0).findViewById(R.id.tvProfile)).getText().toString());
        assertEquals("Hello Ravi", ((TextView) row(recent, 0).findViewById(R.id.tvContact)).getText().toString());
    }

    /** Taps the contact of that name on the tab screen and opens the chat it starts. */
    private ChatActivity chat(ChatTabActivity tabs, RecyclerView contacts, String fullName) {
        List<UserDetailBeanChat> shown = ((ContactAdapter) contacts.getAdapter()).data;
        for (int i = 0; i < shown.size(); i++) {
            // Searches the adapter's data by stored full name, because the rows display names in
            // upper case.
            if (shown.get(i).getFull_name().equals(fullName)) row(contacts, i).performClick();
        }
        return chat(shadowOf(tabs).getNextStartedActivity());
    }

    // ---- send a text, the other user sees it, older messages page in ----

    @Test
    public void textMessageReachesTheOtherUser() throws Exception {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        send(chat, "Hello Ravi");
        // "s" is the message type for text.
        Map<String, String> m = lastSent("s", 1);
        assertEquals("1", m.get("from_id"));
        assertEquals("2", m.get("to_id"));
        assertEquals("Hello Ravi", m.get("msg"));
        waitUntil(() -> count(messages(chat)) == 1);
        assertEquals("Hello Ravi", ((TextView) row(messages(chat), 0).findViewById(R.id.tvMsg1)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.etMsg)).getText().toString());

        // Ravi signs in (a new user: the app wipes its local tables) and opens the chat once:
        // display_chat brings the message into her local store, and the chat shows it from there
        signInAs("2");
        // Wipes the local tables the way the app does for a new user, so the message can only come
        // from display_chat.
        new DatabaseHelper(app()).deleteTables();
        freshSync();
        ChatActivity hers = openChatWith("Admin User");
        waitUntil(() -> count(messages(hers)) == 1);
        View left = row(messages(hers), 0);
        // Received messages use the left layout and tvMsg, while the sender's own messages use
        // tvMsg1.
        assertEquals(View.VISIBLE, left.findViewById(R.id.lnrLeft).getVisibility());
        assertEquals("Hello Ravi", ((TextView) left.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void olderMessagesLoadOnPullDown() throws Exception {
        signInAsAdmin();
        for (int i = 1; i <= 25; i++) {
            // Alternates the sender: odd i goes from user 2 to user 1, even i from user 1 to user
            // 2.
            server.store().insert("chats", "chat_id", Map.of("room_id", "1", "from_id", i % 2 == 0 ? "1" : "2",
                    "to_id", i % 2 == 0 ? "2" : "1", "msg", "message " + i, "msg_type", "s", "date", "January 02, 2024",
                    "time", "10:00 AM", "read_status", "1"));
        }
        ChatActivity first = openChatWith("Ravi Shah");
        // The first open stores the newest 20 of the 25 messages locally.
        waitUntil(() -> new DatabaseHelper(app()).getAllMsg(1, 2).size() == 20); // the newest page
        first.finish();
        ChatActivity chat = openChatWith("Ravi Shah");
        // The second open shows those 20 from the local store before any paging.
        assertEquals(20, count(messages(chat)));
        pullDown(chat);
        waitUntil(() -> count(messages(chat)) == 25);
        // After paging, the list holds all 25 and row 0 is the oldest message.
        assertEquals("message 1", ((TextView) row(messages(chat), 0).findViewById(R.id.tvMsg)).getText().toString());
    }

    /** The pull-down gesture: the layout shows its spinner and calls its listener. */
    private static SwipeRefreshLayout pullDown(ChatActivity chat) throws Exception {
        SwipeRefreshLayout refresh = chat.findViewById(R.id.spRefresh);
        // The listener is private in SwipeRefreshLayout, so it is read by reflection and called
        // after showing the spinner, as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    @Test
    public void pullDownOnAnEmptyChatJustStops() throws Exception {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        // With nothing older to load, the listener stops the spinner.
        assertFalse(pullDown(chat).isRefreshing());
        assertEquals(0, count(messages(chat)));
    }

    @Test
    public void emptyMessageIsRefused() {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        send(chat, "");
        // An empty message gets this toast and adds no row, so no call was made.
        assertEquals("Please enter any one value", ShadowToast.getTextOfLatestToast());
        assertTrue(chats().isEmpty());
    }

    @Test
    public void refusedSendAddsNothing() {
        signInAsAdmin();
        // Json.fail makes insert_message answer with a failure; the test waits for the spinner to
        // hide and then sees no message.
        server.replace(StubServer.CHAT, "insert_message", p -> Json.fail("Server busy"));
        ChatActivity chat = openChatWith("Ravi Shah");
        send(chat, "Hello Ravi");
        waitUntil(() -> chat.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(0, count(messages(chat)));

        // a send that fails (a SOAP fault, no answer) is reported, not dropped silently
        server.replace(StubServer.CHAT, "insert_message", p -> {
            throw new IllegalStateException("down");
        });
        send(chat, "Hello again");
        waitUntil(() -> "Message not sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(messages(chat)));
    }

    // ---- image, document, audio, voice note, contact card, location ----

    @Test
    public void attachmentsAreStoredAndServedBack() throws Exception {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");

        File image = photo();
        chat.findViewById(R.id.gallery_img_btn).performClick();
        answer(chat, GalleryAlbumActivity.class, path(image));
        // The image is stored as type "i", and its link serves back the same bytes.
        assertArrayEquals(Files.readAllBytes(image.toPath()), download(lastSent("i", 1).get("msg")));

        File doc = file("notes.pdf", "%PDF-1.4 notes".getBytes());
        chat.findViewById(R.id.document_img_btn).performClick();
        answer(chat, PickFilesActivity.class, path(doc));
        // A document is type "d", and an audio file is type "v".
        assertArrayEquals(Files.readAllBytes(doc.toPath()), download(lastSent("d", 2).get("msg")));

        File song = file("song.mp3", "ID3 audio".getBytes());
        chat.findViewById(R.id.Audioo_img_btn).performClick();
        answer(chat, PickFilesActivity.class, path(song));
        assertArrayEquals(Files.readAllBytes(song.toPath()), download(lastSent("v", 3).get("msg")));

        // voice note: hold the mic, the recorder writes the clip, stop and confirm
        chat.findViewById(R.id.ivVoiceRecord).performLongClick();
        // The recorder writes no real audio here, so the test writes bytes to the chat's private
        // mOutputFile before stopping.
        Field output = ChatActivity.class.getDeclaredField("mOutputFile");
        output.setAccessible(true);
        byte[] clip = "m4a voice clip".getBytes();
        Files.write(((File) output.get(chat)).toPath(), clip);
        // The second mic button stops recording, and a confirm dialog asks before sending.
        chat.findViewById(R.id.ivVoiceRecord1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Map<String, String> voice = lastSent("v", 4);
        // The voice note is sent as type "v" with a link ending in .m4a.
        assertTrue(voice.get("msg").endsWith(".m4a"));
        assertArrayEquals(clip, download(voice.get("msg")));

        // contact card: pick a phone contact in ContactShareActivity, it writes a vCard
        new DatabaseHelper(app()).addMyContact("7", "Ravi Kumar", "9811100001,");
        chat.findViewById(R.id.Contact_img_btn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ActivityController<ContactShareActivity> share = Robolectric.buildActivity(ContactShareActivity.class, pick).setup();
        row(share.get().findViewById(R.id.rvContacts), 0).performClick();
        // Idling the main looper lets the confirm dialog appear before tvOk is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.tvOk).performClick();
        assertTrue(share.get().isFinishing());
        // Forwards the share screen's result code and data to the chat by hand.
        shadowOf(chat).receiveResult(pick, shadowOf(share.get()).getResultCode(), shadowOf(share.get()).getResultIntent());
        Map<String, String> card = lastSent("c", 5);
        // The vCard file name is the contact's name with an underscore in place of the space,
        // followed by digits.
        assertTrue(card.get("msg").matches(".*/Ravi_Kumar_\\d+\\.vcf"));
        assertTrue(new String(download(card.get("msg"))).contains("TEL;TYPE=MOBILE,VOICE:9811100001"));

        // my location, from the device's last known position
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // simulateLocation sets the device's last known position.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        chat.findViewById(R.id.Location_img_btn).performClick();
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatMapsActivity maps = Robolectric.buildActivity(ChatMapsActivity.class, map).setup().get();
        shadowOf(chat).receiveResult(map, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        // Latitude and longitude are joined with "hh", so 12.5 and 77.25 give "12.5hh77.25".
        assertEquals("12.5hh77.25", lastSent("l", 6).get("msg"));
        waitUntil(() -> count(messages(chat)) == 6);
    }

    @Test
    public void noKnownLocationSendsNothing() {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        chat.findViewById(R.id.Location_img_btn).performClick();
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatMapsActivity maps = Robolectric.buildActivity(ChatMapsActivity.class, map).setup().get();
        // With no known location, the maps screen cancels and shows a toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(maps).getResultCode());
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedVoiceNoteDownloadsAndPlays() throws Exception {
        signInAsAdmin();
        server.store().saveFile("hello.m4a", "m4a voice clip".getBytes());
        // A received, unread voice message whose link points at the stored file.
        server.store().insert("chats", "chat_id", Map.of("room_id", "1", "from_id", "2", "to_id", "1",
                "msg", server.store().fileUrl("hello.m4a"), "msg_type", "v", "date", "January 02, 2024", "time", "10:00 AM", "read_status", "0"));
        ChatActivity chat = openChatWith("Ravi Shah");
        waitUntil(() -> count(messages(chat)) == 1);
        row(messages(chat), 0).findViewById(R.id.iv_vidDown).performClick();
        UserDetailBeanChat note = ((ChatDisplayAdapter) messages(chat).getAdapter()).data.get(0);
        // The adapter item's progress reads "Downloaded" once the file has been fetched.
        waitUntil(() -> "Downloaded".equals(note.getProgress()));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0)); // a 10 s clip
        View row = row(messages(chat), 0);
        row.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds into the 10-second clip, the seek bar is at 20.
        assertEquals(20, ((SeekBar) row.findViewById(R.id.seek_bar)).getProgress());
    }

    // ---- full-screen image, delete, forward ----

    @Test
    public void imageFullScreenDeleteAndForward() throws Exception {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        // Arbitrary bytes are enough here, because only the link is compared.
        File image = file("snap.jpg", "jpeg bytes".getBytes());
        chat.findViewById(R.id.gallery_img_btn).performClick();
        answer(chat, GalleryAlbumActivity.class, path(image));
        String link = lastSent("i", 1).get("msg");
        waitUntil(() -> count(messages(chat)) == 1); // the picture shows before the text is typed
        send(chat, "Please check");
        lastSent("s", 2);
        waitUntil(() -> count(messages(chat)) == 2);

        row(messages(chat), 0).findViewById(R.id.frmRight).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        // Tapping the sent image opens the full-screen view with the message's link.
        assertEquals(link, full.getStringExtra("FullImage"));
        FullScreenImageActivity screen = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        // The user's own image is labelled "You".
        assertEquals("You", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());

        // forward the text: pick it, share, choose the contact, the message box holds it
        row(messages(chat), 1).findViewById(R.id.lnrRightMsg).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The long click selects the text message, and the title counts the selection.
        assertEquals("1 selected", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        chat.findViewById(R.id.ivshare).performClick();
        Intent forward = shadowOf(chat).getNextStartedActivity();
        // Share opens the tab screen, and picking a contact opens a chat with the text already in
        // the message box.
        ChatTabActivity tabs = Robolectric.buildActivity(ChatTabActivity.class, forward).setup().get();
        RecyclerView contacts = tab(tabs, 2);
        waitUntil(() -> count(contacts) == 4);
        ChatActivity again = chat(tabs, contacts, "Ravi Shah");
        assertEquals("Please check", ((EditText) again.findViewById(R.id.etMsg)).getText().toString());

        // delete the picked text
        chat.findViewById(R.id.ivdelete).performClick();
        // Deletes the still-selected text; the wait requires both the store and the spinner to be
        // done.
        waitUntil(() -> chats().size() == 1 && chat.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("i", chats().get(0).get("msg_type"));
        assertEquals(1, count(messages(chat)));
        // The local table must no longer hold the text either, not just the screen.
        assertTrue(new DatabaseHelper(app()).getAllMsg(1, 2).stream().noneMatch(m -> m.getMsg_type().equals("s")));
    }

    @Test
    public void forwardedPictureReachesTheOtherChat() throws Exception {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        chat.findViewById(R.id.gallery_img_btn).performClick();
        answer(chat, GalleryAlbumActivity.class, path(photo()));
        String link = lastSent("i", 1).get("msg");
        waitUntil(() -> count(messages(chat)) == 1);
        row(messages(chat), 0).findViewById(R.id.ivImage1).performLongClick();
        chat.findViewById(R.id.ivshare).performClick();
        ChatTabActivity tabs = Robolectric.buildActivity(ChatTabActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView contacts = tab(tabs, 2);
        waitUntil(() -> count(contacts) == 4);
        chat(tabs, contacts, "Meera Shah");
        Map<String, String> forwarded = lastSent("i", 2);
        // The forward is a new row addressed to the chosen contact, id "4", and its link serves
        // the same bytes as the original.
        assertEquals("4", forwarded.get("to_id"));
        assertArrayEquals(download(link), download(forwarded.get("msg")));
    }

    @Test
    public void deletingTwoAdjacentMessagesDeletesBoth() {
        signInAsAdmin();
        ChatActivity chat = openChatWith("Ravi Shah");
        send(chat, "First");
        lastSent("s", 1);
        send(chat, "Second");
        lastSent("s", 2);
        waitUntil(() -> count(messages(chat)) == 2);
        row(messages(chat), 0).findViewById(R.id.lnrRightMsg).performLongClick();
        // Two long clicks select both messages, and one delete removes both from the store.
        row(messages(chat), 1).findViewById(R.id.lnrRightMsg).performLongClick();
        chat.findViewById(R.id.ivdelete).performClick();
        waitUntil(() -> chat.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(chats().isEmpty());
        // Reopening the chat shows no messages.
        assertEquals(0, count(messages(openChatWith("Ravi Shah"))));
    }

    // ---- back from a chat and from the chat list ----

    @Test
    public void backGoesFromTheChatListHomeAndFromTheChatToTheList() {
        signInAsAdmin();
        ChatTabActivity tabs = chatFromHome();
        tabs.findViewById(R.id.ivBack).performClick(); // the toolbar arrow
        assertEquals(HomeActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        ChatActivity chat = openChatWith("Ravi Shah");
        chat.onBackPressed(); // the back key
        // Back from a chat starts the tab screen.
        assertEquals(ChatTabActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
