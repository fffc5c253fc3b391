/*
 * Robolectric tests of the birthday screen, opened from the home screen's Birthdays entry. Setup
 * signs in as admin, stores birthdays at fixed distances from today for the admin and four staff,
 * and opens the screen from the intent Home starts. It then waits until the progress view is gone,
 * so each test begins with the lists loaded. The tests check which people land in the today,
 * recent and upcoming lists. They also check that a wish can be sent by SMS or handed to the chat
 * screen, and that an empty wish is refused.
 */
package com.weldetra.planboard;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BirthdaysTest extends AppTestBase {

    private BirthdayActivity screen;

    @Before
    public void openBirthdaysFromHome() {
        signInAsAdmin();
        LocalDate today = LocalDate.now();
        // The admin's own birthday is 120 days ahead, and the first test expects it in none of the
        // three lists.
        server.store().update("users", "user_id", "1", Map.of("dob", today.minusYears(40).plusDays(120).toString()));
        // Dates are set relative to today: Tara's birthday is today, Ravi's was 3 days ago, Uma's
        // is in 10 days and Farah's in 90. Each should land in a different list or in none.
        addStaff("Tara Today", "9111111111", today.minusYears(30));
        addStaff("Ravi Recent", "9222222222", today.minusYears(28).minusDays(3));
        addStaff("Uma Upcoming", "9333333333", today.minusYears(25).plusDays(10));
        addStaff("Farah Far", "9444444444", today.minusYears(25).plusDays(90));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Birthdays");
        // The Birthdays tap starts the screen through an intent. The same intent, with its extras,
        // builds the screen under test.
        Intent started = shadowOf(home).getNextStartedActivity();
        screen = Robolectric.buildActivity(BirthdayActivity.class, started).setup().get();
        waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private void addStaff(String name, String mobile, LocalDate dob) {
        server.store().insert("users", "user_id", Map.of("full_name", name, "mobile_no", mobile,
                "dob", dob.toString(), "status", "true"));
    }

    /**
     * Measuring and laying out the list at 1000 by 1000 pixels makes the RecyclerView create its
     * view holders. Without that, findViewHolderForAdapterPosition returns null.
     */
    private View row(int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvHName)).getText().toString();
    }

    /** Opens the wish panel for today's first birthday and writes the wish. */
    private void wishToday(String text) {
        // The more icon on Tara's row opens the wish card; the test fails here if the card stays
        // hidden.
        row(R.id.rvToday, 0).findViewById(R.id.ivMore).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cvWish).getVisibility());
        ((EditText) screen.findViewById(R.id.etFeed)).setText(text);
    }

    @Test
    public void showsTodaysRecentAndUpcomingBirthdays() {
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvToday)).getAdapter().getItemCount());
        assertEquals("Tara Today", name(R.id.rvToday, 0));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvRecent)).getAdapter().getItemCount());
        assertEquals("Ravi Recent", name(R.id.rvRecent, 0));
        // Farah's birthday is too far ahead to be listed
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvUpcome)).getAdapter().getItemCount());
        assertEquals("Uma Upcoming", name(R.id.rvUpcome, 0));
    }

    @Test
    public void wishBySmsGoesThroughTheGateway() {
        wishToday("Happy birthday!");
        screen.findViewById(R.id.lnrSMS).performClick();
        // Choosing SMS asks for confirmation in a dialog, and its positive button sends the
        // message.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();

        waitUntil(() -> !server.store().rows("sms").isEmpty());
        Map<String, String> sms = server.store().rows("sms").get(0);
        assertEquals("9111111111", sms.get("mobile"));
        // The sent text is the wish, then a new line naming the signed-in sender, here Admin User.
        assertEquals("Happy birthday! \n Wishes By Admin User", sms.get("message"));
        waitUntil(() -> " Sent Wishes Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send, the wish card is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.cvWish).getVisibility());
    }

    @Test
    public void wishInChatOpensTheChatScreenWithTheMessage() {
        wishToday("Many happy returns");
        screen.findViewById(R.id.lnrPS).performClick();

        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatTabActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the same composed text as the SMS, in the share_msg extra.
        assertEquals("Many happy returns \n Wishes By Admin User", chat.getStringExtra("share_msg"));
    }

    @Test
    public void emptyWishIsRefused() {
        wishToday("");
        screen.findViewById(R.id.lnrSMS).performClick();

        // An empty wish sets an error on the field and stops before the confirmation dialog, so
        // nothing reaches the sms table.
        assertNotNull(((EditText) screen.findViewById(R.id.etFeed)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.store().rows("sms").isEmpty());
    }
}
