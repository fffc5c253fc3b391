/*
 * Robolectric tests that drive the meeting and function screens end to end and check both what is
 * shown and what the fake server stores. Covered paths are opening Events from home; searching,
 * date-filtering and switching to the user's own meetings; creating, editing, hiding and deleting
 * through the form activities; and calling, texting and sharing a function's contacts. Robolectric
 * never launches activities itself, so each test takes the intent an activity started from its
 * shadow and builds the next activity from it, handing results back by hand. Loads run
 * asynchronously, so tests wait with waitUntil on tab titles, adapter counts or toasts before
 * asserting. The helpers lay out RecyclerViews at fixed sizes so row views exist before they are
 * clicked.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.weldetra.adapter.DepartmentSugg2Adapter;
import com.weldetra.adapter.MyMeetingDisplayAdapter;
import com.weldetra.fragments.FunctionsFragment;
import com.weldetra.fragments.MeetingFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTestBase {

    @Before
    public void signIn() {
        // Runs before every test, so every screen sees the admin as the signed-in user, whose id
        // the stored rows record as "1".
        signInAsAdmin();
    }

    /** Opens Events the way HomeActivity's entry does. */
    private EventsActivity openFromHome() {
        // setup() runs create, start and resume, so the home views exist before the tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Events");
        // The tap only records the intent; building EventsActivity from it below carries over
        // whatever extras the home entry set.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        // Returns only after both tabs have loaded, so callers can assert counts at once.
        return waitForLists(Robolectric.buildActivity(EventsActivity.class, next).setup().get());
    }

    private static EventsActivity waitForLists(EventsActivity events) {
        // A tab title gains its count in parentheses only after its list loads, e.g. "MEETINGS
        // (2)", so both prefixes are required to wait for both loads rather than either one.
        waitUntil(() -> tab(events, 0).startsWith("MEETINGS (") && tab(events, 1).startsWith("FUNCTIONS ("));
        return events;
    }

    private static String tab(EventsActivity events, int i) {
        // String.valueOf turns a missing tab text into "null" instead of throwing, so the wait
        // keeps polling while a tab is still empty.
        return String.valueOf(((TabLayout) events.findViewById(R.id.tabLayout)).getTabAt(i).getText());
    }

    private static <T extends Fragment> T fragment(EventsActivity events, Class<T> type) {
        // Returns the first attached fragment of the requested class; the AssertionError names the
        // class when none is attached.
        for (Fragment f : events.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's list, laid out so its rows exist. */
    private static RecyclerView list(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.rvData);
        // RecyclerView creates view holders only during layout, and nothing lays it out in these
        // tests, so it is measured and laid out at an exact 1000 by 4000 pixels each time rows are
        // needed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static View row(Fragment f, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // asking past the item count fails here with a NullPointerException.
        return list(f).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    private static void yesOnLatestDialog() {
        // Clicks the positive button of the most recent dialog; tests use it to confirm the hide,
        // delete and SMS prompts, so that dialog must hold btnPos.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPos).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the form's button and waits until the form closes with the toast. */
    private static void submit(Activity form, int button, String toast) {
        form.findViewById(button).performClick();
        // The form finishes after a save, so the toast checked next is the one raised by that
        // save.
        waitUntil(form::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void waitForToast(String text) {
        // Needs an exact match, so a toast with any other text keeps the wait going.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void meetingsShowSearchDateFilterAndMine() {
        EventsActivity events = openFromHome();
        MeetingFragment meetings = fragment(events, MeetingFragment.class);
        // meeting 3 is hidden by its creator, so the admin (a member) does not see it
        assertEquals("MEETINGS (2)", tab(events, 0));
        // The adapter count matches the number in the tab title.
        assertEquals(2, list(meetings).getAdapter().getItemCount());

        // Search text "bud" leaves only the meeting whose name contains it; rows show names in
        // capitals.
        type(events, R.id.etSearch, "bud");
        waitUntil(() -> list(meetings).getAdapter().getItemCount() == 1);
        assertEquals("BUDGET REVIEW", ((TextView) row(meetings, 0).findViewById(R.id.tvName)).getText().toString());
        // The search is cleared so the date filter below applies to the full list.
        type(events, R.id.etSearch, "");

        View v = meetings.getView();
        pickDate(v.findViewById(R.id.etFrom), 2030, 4, 1);
        pickDate(v.findViewById(R.id.etTo), 2030, 4, 30);
        // The picked range takes effect only on tvFilter; the tab count follows the filtered list
        // and drops to 1.
        v.findViewById(R.id.tvFilter).performClick();
        assertEquals("MEETINGS (1)", tab(events, 0));
        assertEquals("EVENT PLANNING", ((TextView) row(meetings, 0).findViewById(R.id.tvName)).getText().toString());

        // fab2 switches the list to meetings the signed-in user made, seen by the adapter class
        // changing to MyMeetingDisplayAdapter.
        v.findViewById(R.id.fab2).performClick();
        waitUntil(() -> list(meetings).getAdapter() instanceof MyMeetingDisplayAdapter);
        assertEquals(1, list(meetings).getAdapter().getItemCount());
        assertEquals("BUDGET REVIEW", ((TextView) row(meetings, 0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void myMeetingsSearchFilterAndNextActOnMine() {
        // the admin made meeting 2 and is only a member of meeting 1
        server.store().update("meetings", "meeting_id", "1", Map.of("user_id", "4"));
        // Both updates run before Events opens, so the first load already sees the new creators.
        server.store().update("meetings", "meeting_id", "2", Map.of("user_id", "1"));
        EventsActivity events = openFromHome();
        MeetingFragment meetings = fragment(events, MeetingFragment.class);
        View v = meetings.getView();
        v.findViewById(R.id.fab2).performClick();
        waitUntil(() -> list(meetings).getAdapter() instanceof MyMeetingDisplayAdapter);

        type(events, R.id.etSearch, "bud");
        // "bud" matches none of the admin's own meetings now, so the count falls to 0; clearing
        // the search brings back the single own meeting.
        waitUntil(() -> list(meetings).getAdapter().getItemCount() == 0);
        type(events, R.id.etSearch, "");
        waitUntil(() -> list(meetings).getAdapter().getItemCount() == 1);

        row(meetings, 0).findViewById(R.id.ivMore).performClick();
        // Idling the main looper runs the UI work posted by the ivMore click before tvMeetTitle is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("EVENT PLANNING", ((TextView) v.findViewById(R.id.tvMeetTitle)).getText().toString());
        // Picking a date on tvNext starts another activity whose "title" extra equals the shown
        // meeting title.
        pickDate(v.findViewById(R.id.tvNext), 2030, 6, 1);
        assertEquals("EVENT PLANNING", shadowOf(events).getNextStartedActivity().getStringExtra("title"));

        pickDate(v.findViewById(R.id.etFrom), 2030, 3, 1);
        pickDate(v.findViewById(R.id.etTo), 2030, 3, 31);
        v.findViewById(R.id.tvFilter).performClick();
        // Filtering by date while showing own meetings keeps MyMeetingDisplayAdapter, so the mode
        // survives the filter; no own meeting falls in this range.
        assertTrue(list(meetings).getAdapter() instanceof MyMeetingDisplayAdapter);
        assertEquals(0, list(meetings).getAdapter().getItemCount());
    }

    @Test
    public void newMeetingWithMembersIsStored() {
        EventsActivity events = openFromHome();
        MeetingFragment meetings = fragment(events, MeetingFragment.class);
        pickDate(meetings.getView().findViewById(R.id.fab), 2030, 3, 5);
        Intent next = shadowOf(events).getNextStartedActivity();
        // The date picked from the fab reaches the form as month-day-year text, "03-05-2030".
        assertEquals("03-05-2030", next.getStringExtra("date"));
        AddNewActivity add = Robolectric.buildActivity(AddNewActivity.class, next).setup().get();
        type(add, R.id.etMTitle, "Sports day");
        type(add, R.id.etMName, "Teams");
        type(add, R.id.etMPlace, "Ground");
        type(add, R.id.etMTime, "02:05 PM");

        add.findViewById(R.id.tvAddMember).performClick();
        // The member picker fills in asynchronously, so the wait needs both a dialog and its
        // spDept view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spDept) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        AutoCompleteTextView spDept = picker.findViewById(R.id.spDept);
        DepartmentSugg2Adapter depts = (DepartmentSugg2Adapter) spDept.getAdapter();
        // The item-click listener expects an AdapterView parent, as a dropdown click would pass;
        // this ListView holds the same adapter so getItem on the parent resolves.
        ListView shown = new ListView(add);
        shown.setAdapter(depts);
        for (int i = 0; i < depts.getCount(); i++) {
            if ("Events".equals(depts.getItem(i).getDept_name())) {
                // Position and id are both the index of the department named Events, selecting it
                // as a tap in the dropdown would.
                spDept.getOnItemClickListener().onItemClick(shown, null, i, i);
            }
        }
        RecyclerView staff = picker.findViewById(R.id.rvStaff);
        // Lays out the staff list so the holder for its single member exists before the click.
        staff.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        staff.layout(0, 0, 800, 800);
        assertEquals(1, staff.getAdapter().getItemCount());
        // Selecting the only listed member makes every member selected, so the toggle button reads
        // "DESELECT ALL".
        staff.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("DESELECT ALL", ((TextView) picker.findViewById(R.id.btnSelect)).getText().toString());
        picker.findViewById(R.id.btnOk).performClick();
        // Confirming the picker writes the chosen member's name into tvAddMember.
        assertEquals("Meera Shah", ((TextView) add.findViewById(R.id.tvAddMember)).getText().toString().trim());

        submit(add, R.id.tvAdd, "Meeting added");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The form's result is delivered to Events by hand; Events then reloads and the tab count
        // rises to 3.
        shadowOf(events).receiveResult(next, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil(() -> "MEETINGS (3)".equals(tab(events, 0)));
        Map<String, String> row = server.store().find("meetings", "title", "Sports day");
        // Date "03-05-2030" and time "02:05 PM" combine into "2030-03-05T14:05:00", 2 PM becoming
        // hour 14; metting_user holds the picked member id "4" and user_id the creator, the admin
        // "1".
        assertEquals("2030-03-05T14:05:00", row.get("date_time"));
        assertEquals("4", row.get("metting_user"));
        assertEquals("1", row.get("user_id"));
    }

    @Test
    public void selectAllMembersAsksForADepartmentFirst() {
        // The form is built straight from a bare intent, with no date or action extras.
        AddNewActivity add = Robolectric.buildActivity(AddNewActivity.class, new Intent(app(), AddNewActivity.class)).setup().get();
        add.findViewById(R.id.tvAddMember).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spDept) != null);
        TextView select = ShadowDialog.getLatestDialog().findViewById(R.id.btnSelect);
        // Before a department is chosen, select-all only raises a toast and leaves its label as
        // "SELECT ALL".
        select.performClick();
        assertEquals("Select department", ShadowToast.getTextOfLatestToast());
        assertEquals("SELECT ALL", select.getText().toString());
    }

    @Test
    public void myMeetingIsEditedAndHidden() {
        // the push service opens Events with these extras
        Intent push = new Intent(app(), EventsActivity.class).putExtra("noti", "m").putExtra("message", "Meeting updated");
        // These extras make Events show the message in tvMessage on open.
        EventsActivity events = waitForLists(Robolectric.buildActivity(EventsActivity.class, push).setup().get());
        assertEquals("Meeting updated", ((TextView) events.findViewById(R.id.tvMessage)).getText().toString());
        MeetingFragment meetings = fragment(events, MeetingFragment.class);
        meetings.getView().findViewById(R.id.fab2).performClick();
        waitUntil(() -> list(meetings).getAdapter() instanceof MyMeetingDisplayAdapter);

        // The edit tap starts AddNewActivity with action "edit" and the meeting's fields filled
        // in, title in its stored case.
        row(meetings, 0).findViewById(R.id.ivEdit).performClick();
        Intent edit = shadowOf(events).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("action"));
        AddNewActivity update = Robolectric.buildActivity(AddNewActivity.class, edit).setup().get();
        assertEquals("Budget review", ((EditText) update.findViewById(R.id.etMTitle)).getText().toString());
        type(update, R.id.etMTitle, "Budget review 2");
        submit(update, R.id.tvUpdate, "Meeting updated");
        Map<String, String> stored = server.store().find("meetings", "meeting_id", "1");
        assertEquals("Budget review 2", stored.get("title"));
        // Only the title was edited, so the date and time stay as stored; metting_user holds
        // member ids joined by commas, here "1,4".
        assertEquals("2030-03-05T14:00:00", stored.get("date_time"));
        assertEquals("1,4", stored.get("metting_user"));

        TextView hide = row(meetings, 0).findViewById(R.id.tvHide);
        assertEquals("Hide", hide.getText().toString());
        // Hide asks for confirmation; after yes the server stores status "false" and the row's
        // label turns to "Show".
        hide.performClick();
        yesOnLatestDialog();
        waitForToast("Meeting status updated");
        assertEquals("false", server.store().find("meetings", "meeting_id", "1").get("status"));
        assertEquals("Show", ((TextView) row(meetings, 0).findViewById(R.id.tvHide)).getText().toString());
    }

    @Test
    public void meetingFormRefusesMissingFieldsAndFailedSave() {
        AddNewActivity add = Robolectric.buildActivity(AddNewActivity.class, new Intent(app(), AddNewActivity.class)).setup().get();
        type(add, R.id.etMName, "Agenda");
        // With only the agenda given, the title is the first field checked and reported.
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("Enter meeting title", ShadowToast.getTextOfLatestToast());

        type(add, R.id.etMTitle, "Title");
        type(add, R.id.etMPlace, "Place");
        type(add, R.id.etMTime, "10:00 AM");
        add.findViewById(R.id.tvAdd).performClick();
        // With title, place and time but no members the form stops at "Select members"; the table
        // still holds its 3 rows, so nothing was sent.
        assertEquals("Select members", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store().rows("meetings").size());

        // update with no date: the server cannot read the date and refuses
        Intent edit = new Intent(app(), AddNewActivity.class).putExtra("action", "edit").putExtra("meeting_id", "1")
                .putExtra("title", "T").putExtra("agenda", "A").putExtra("place", "P").putExtra("metting_user", "1")
                .putExtra("date_time", "2030-03-05T14:00:00");
        AddNewActivity update = Robolectric.buildActivity(AddNewActivity.class, edit).setup().get();
        type(update, R.id.etMDate, "");
        update.findViewById(R.id.tvUpdate).performClick();
        waitForToast("Meeting not updated, please trye again");
        // After the refused update the stored title is still the original.
        assertEquals("Budget review", server.store().find("meetings", "meeting_id", "1").get("title"));
    }

    @Test
    public void functionsShowAndSearch() {
        EventsActivity events = openFromHome();
        FunctionsFragment functions = fragment(events, FunctionsFragment.class);
        assertEquals("FUNCTIONS (2)", tab(events, 1));
        // The shared search field also filters the functions tab.
        type(events, R.id.etSearch, "milan");
        waitUntil(() -> list(functions).getAdapter().getItemCount() == 1);
        assertEquals("DIWALI MILAN", ((TextView) row(functions, 0).findViewById(R.id.tvName)).getText().toString());
    }

    private void fillFunction(Activity a) {
        String[][] fields = {{"etMName", "Holi Utsav"}, {"etMPlace", "Park"}, {"etPIName", "Ravi"}, {"etPINo", "9811111111"},
                {"etMDate", "03-20-2030"}, {"etMTime", "06:30 PM"}, {"etStrength", "200"}, {"etMIName", "Kiran"},
                {"etMINo", "9822222222"}, {"etSound", "Sonic"}, {"etSoundNo", "9833333333"}, {"etLight", "Bright"},
                {"etLightNo", "9844444444"}, {"etCatering", "Tasty"}, {"etCateringNo", "9855555555"}, {"etMenu", "Royal"},
                {"etMenuNo", "9866666666"}, {"etProject", "ProView"}, {"etProjectNo", "9877777777"}};
        for (String[] f : fields) {
            // Each field name is resolved to its view id at runtime, so the table can list fields
            // by name; phone fields hold ten digits.
            type(a, a.getResources().getIdentifier(f[0], "id", a.getPackageName()), f[1]);
        }
    }

    @Test
    public void functionIsAddedEditedAndDeleted() {
        EventsActivity events = openFromHome();
        FunctionsFragment functions = fragment(events, FunctionsFragment.class);
        functions.getView().findViewById(R.id.fbAdd).performClick();
        Intent next = shadowOf(events).getNextStartedActivity();
        AddNewSamelanActivity add = Robolectric.buildActivity(AddNewSamelanActivity.class, next).setup().get();
        fillFunction(add);
        submit(add, R.id.tvAdd, "Function added");
        shadowOf(events).receiveResult(next, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil(() -> "FUNCTIONS (3)".equals(tab(events, 1)));
        Map<String, String> added = server.store().find("samelans", "program_name", "Holi Utsav");
        // "03-20-2030" with "06:30 PM" is stored as "2030-03-20T18:30:00", 6 PM becoming hour 18.
        assertEquals("2030-03-20T18:30:00", added.get("date_time"));
        assertEquals("Sonic", added.get("sound"));
        assertEquals("1", added.get("user_id"));

        // row 0 is "Annual Day", made by the admin: edit and delete are offered
        View own = row(functions, 0);
        own.findViewById(R.id.ivEdit).performClick();
        AddNewSamelanActivity edit = Robolectric.buildActivity(AddNewSamelanActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals("Annual Day", ((EditText) edit.findViewById(R.id.etMName)).getText().toString());
        type(edit, R.id.etMPlace, "Stadium");
        submit(edit, R.id.tvUpdate, "Function updated");
        assertEquals("Stadium", server.store().find("samelans", "samelan_id", "1").get("place"));
        // Row 1 was not made by the admin, so its edit and remove section is hidden.
        assertEquals(View.GONE, row(functions, 1).findViewById(R.id.lnrRemove).getVisibility());

        row(functions, 0).findViewById(R.id.ivRemove).performClick();
        yesOnLatestDialog();
        waitForToast("Function deleted");
        // The deleted row is gone from the store, and the list drops from three functions back to
        // 2.
        assertNull(server.store().find("samelans", "samelan_id", "1"));
        assertEquals(2, list(functions).getAdapter().getItemCount());
    }

    @Test
    public void functionFormRefusesShortNumber() {
        AddNewSamelanActivity add = Robolectric.buildActivity(AddNewSamelanActivity.class).setup().get();
        fillFunction(add);
        // A five-digit place incharge number is refused before saving, so the store keeps its 2
        // rows.
        type(add, R.id.etPINo, "98111");
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("Enter valid place incharge no", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().rows("samelans").size());
    }

    @Test
    public void functionPartyIsCalledTextedAndShared() {
        EventsActivity events = openFromHome();
        FunctionsFragment functions = fragment(events, FunctionsFragment.class);
        // Tapping a row opens the lnrDialog panel inside the fragment once the posted work runs.
        row(functions, 0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View v = functions.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lnrDialog).getVisibility());

        v.findViewById(R.id.ivICall).performClick();
        Intent dial = shadowOf(events).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent puts +91 before the ten-digit stored number 9811111111.
        assertEquals("tel:+919811111111", dial.getDataString());

        v.findViewById(R.id.ivIMsg).performClick();
        yesOnLatestDialog();
        // Confirming the message prompt stores an SMS to the same number asynchronously, so the
        // test waits for the row.
        waitUntil(() -> server.store().find("sms", "mobile", "9811111111") != null);
        assertTrue(server.store().find("sms", "mobile", "9811111111").get("message").startsWith("Annual Day\nPlace : Town Hall"));

        v.findViewById(R.id.ivSWhatsup).performClick();
        Intent wa = shadowOf(events).getNextStartedActivity();
        // The WhatsApp share is aimed at that app's package and carries the function details as
        // text.
        assertEquals("com.whatsapp", wa.getPackage());
        assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT).contains("Sound Party : Sonic Sound-9833333333"));

        row(functions, 0).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(events).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, whose text starts with the function
        // name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Annual Day"));
    }
}
