/*
 * Robolectric tests that drive the agency screens against the stub server from AppTestBase. They
 * cover listing and searching agencies, creating an agency, listing an agency's contacts, and
 * adding, editing and deleting contacts, including picking a number from the phone's contacts.
 * Each test signs in, follows the intents the app starts via next(), and waits with waitUntil for
 * background loads before checking RecyclerView rows and the rows in server.store().
 * PhoneContacts, refilled before each test, answers the app's contacts queries. Failure tests swap
 * a web-service method for one that throws, then check the failure toast and that the store's row
 * counts did not change.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.planboard.agency.Activity.AgencyActivity;
import com.weldetra.planboard.agency.Activity.CategoryAddActivity;
import com.weldetra.planboard.agency.Activity.CategoryAgencyActivity;
import com.weldetra.planboard.agency.Activity.NewAgencyActivity;
import com.weldetra.action.Webservice;
import com.weldetra.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgencyTest extends AppTestBase {

    /**
     * Stand-in for the phone's contacts provider (com.android.contacts): answers the two queries
     * CategoryAgencyActivity.readingContacts makes, for the contacts put in PHONE.
     */
    public static class PhoneContacts extends QueryOnlyProvider {
        /**
         * Maps a contact id to an array: element 0 is the display name and the remaining elements
         * are phone numbers. LinkedHashMap keeps the insertion order for the rows. The map is
         * static because Robolectric creates the provider instance itself.
         */
        static final Map<String, String[]> PHONE = new LinkedHashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The phone-number query passes the contact id as args[0], and the result has one
            // DATA1 row per stored number. The id must be a key of PHONE.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor numbers = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DATA1});
                String[] contact = PHONE.get(args[0]);
                for (int i = 1; i < contact.length; i++) {
                    numbers.addRow(new Object[] {contact[i]});
                }
                return numbers;
            }
            // Any other URI gets the contacts table: id, name, and HAS_PHONE_NUMBER.
            MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (Map.Entry<String, String[]> c : PHONE.entrySet()) {
                // The flag is "1" when there is at least one number after the name, so id "13",
                // which has only a name, gets "0".
                contacts.addRow(new Object[] {c.getKey(), c.getValue()[0], c.getValue().length > 1 ? "1" : "0"});
            }
            return contacts;
        }
    }

    @Before
    public void putContactsOnPhone() {
        // Cleared first because the static map would otherwise keep earlier tests' contacts.
        PhoneContacts.PHONE.clear();
        // The first contact has two numbers in formatted styles.
        // contactChosenFromPhoneIsAddedToAgency expects the first of them to arrive as ten plain
        // digits.
        PhoneContacts.PHONE.put("11", new String[] {"Priya Sharma", "+91 98765-43210", "9123456789"});
        PhoneContacts.PHONE.put("12", new String[] {"Arjun Nair", "(998) 877-6655"});
        PhoneContacts.PHONE.put("13", new String[] {"Kiran (no number)"});
        // Registers the provider under the contacts authority, so the app's ContentResolver
        // queries reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the next started intent, checks its target class, and builds the screen from
        // that same intent so the extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in and opens the agency list from its HomeActivity entry, once the list is loaded. */
    private AgencyActivity openAgencies() {
        signInAsAdmin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Agency");
        AgencyActivity agencies = next(home, AgencyActivity.class);
        // Waits until the adapter shows every row of the "agencies" table, not just a first batch.
        waitUntil(() -> count(list(agencies)) == server.store().rows("agencies").size());
        return agencies;
    }

    /** Opens agency "City Electricals" (row 0) from the agency list, once its contacts are loaded. */
    private CategoryAgencyActivity openCityElectricals() {
        AgencyActivity agencies = openAgencies();
        row(list(agencies), 0).performClick();
        CategoryAgencyActivity contacts = next(agencies, CategoryAgencyActivity.class);
        // The first agency has two contacts in the fixture; the third row of "agency_contacts"
        // belongs elsewhere.
        waitUntil(() -> count(list(contacts)) == 2);
        return contacts;
    }

    /** The add-contact screen of "City Electricals", once the phone's contacts are copied and my contacts loaded. */
    private CategoryAddActivity openAddContact() {
        CategoryAgencyActivity contacts = openCityElectricals();
        DatabaseHelper db = new DatabaseHelper(app());
        // Two of the three phone contacts have a number, so two local contacts means the copy is
        // complete.
        waitUntil(() -> db.countMyContacts() == 2);
        contacts.findViewById(R.id.lnrAdd).performClick();
        CategoryAddActivity add = next(contacts, CategoryAddActivity.class);
        waitUntil(() -> count(list(add)) == 2);
        return add;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.RcList);
    }

    private static int count(RecyclerView rv) {
        // Returns -1 while no adapter is set, so that waiting for a count of 0 cannot pass before
        // the list has loaded.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        // Fixed measure and layout make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(EditText field, String text) {
        // setText notifies TextWatchers just as typing would, which is what the search fields
        // react to.
        field.setText(text);
    }

    private static void waitForToast(String text) {
        // Compares with the latest toast only. A leftover toast with the same text would match at
        // once, so tests reset ShadowToast before expecting the same text again.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks Edit or Delete in the row menu of contact row 0 of the add-contact screen. */
    private static void rowMenu(CategoryAddActivity add, int item) {
        // ivEdit opens a PopupMenu; the shadow's listener is called directly with the chosen item
        // rather than tapping the popup.
        row(list(add), 0).findViewById(R.id.ivEdit).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private Map<String, String> contact(String contactId) {
        // Returns the stored row, or null once it is gone, which contactIsDeleted relies on.
        return server.store().find("agency_contacts", "contact_id", contactId);
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void allAgenciesAreListedAndSearched() {
        AgencyActivity agencies = openAgencies();
        View first = row(list(agencies), 0);
        assertEquals("City Electricals", text(first, R.id.tvName));
        // The list prefixes the creator's name with "Create By ".
        assertEquals("Create By Admin User", text(first, R.id.tvCName));

        // The search field appears only after the search icon is tapped.
        agencies.findViewById(R.id.ivSearch).performClick();
        type(agencies.findViewById(R.id.etSearch), "metro");
        // A lowercase query matches one agency.
        waitUntil(() -> count(list(agencies)) == 1);
        View found = row(list(agencies), 0);
        assertEquals("Metro Plumbing Services", text(found, R.id.tvName));

        found.performClick();
        Intent open = shadowOf(agencies).getNextStartedActivity();
        assertEquals(CategoryAgencyActivity.class.getName(), open.getComponent().getClassName());
        // Opening an agency passes its id as "aid"; the matched agency has id 2.
        assertEquals("2", open.getStringExtra("aid"));
    }

    @Test
    public void newAgencyIsSavedAndListed() {
        Map<String, String> other = new HashMap<>();
        other.put("name", "Someone Else's Agency");
        other.put("create_by", "7");
        // Inserts an agency created by user 7. The full list counts it, but the new-agency screen
        // lists only the signed-in user's two agencies.
        server.store().insert("agencies", "ag_id", other);
        AgencyActivity agencies = openAgencies();
        agencies.findViewById(R.id.lnrAdd).performClick();
        NewAgencyActivity create = next(agencies, NewAgencyActivity.class);
        waitUntil(() -> count(list(create)) == 2); // only my own two

        type(create.findViewById(R.id.etName), "Harbour Movers");
        create.findViewById(R.id.tvSave).performClick();
        waitForToast("Save successful");
        assertTrue(create.isFinishing());
        Map<String, String> saved = server.store().find("agencies", "name", "Harbour Movers");
        // The saved row is credited to the signed-in admin, whose id is "1".
        assertEquals("1", saved.get("create_by"));
        // the saved broadcast reloads the agency list
        waitUntil(() -> count(list(agencies)) == 4);
    }

    @Test
    public void agencyContactsAreListedAndSearched() {
        CategoryAgencyActivity contacts = openCityElectricals();
        // The title is the agency name with an "Agency " prefix.
        assertEquals("Agency City Electricals", ((TextView) contacts.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("9811100001", text(row(list(contacts), 0), R.id.tvNumber));

        contacts.findViewById(R.id.ivSearch).performClick();
        type(contacts.findViewById(R.id.etSearch), "sunil");
        waitUntil(() -> count(list(contacts)) == 1);
        assertEquals("Sunil Mehta", text(row(list(contacts), 0), R.id.tvName));
    }

    @Test
    public void contactChosenFromPhoneIsAddedToAgency() {
        CategoryAddActivity add = openAddContact();
        add.findViewById(R.id.tvPhone).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView phone = picker.findViewById(R.id.rvContact);
        assertEquals(2, count(phone)); // Kiran has no number
        ((SearchView) picker.findViewById(R.id.SearchVw)).setQuery("priya", false);
        waitUntil(() -> count(phone) == 1);
        // Tapping a number fills name and number on the add screen; the formatted number arrives
        // as digits only.
        row(phone, 0).findViewById(R.id.lvContactId).performClick();
        assertEquals("Priya Sharma", ((EditText) add.findViewById(R.id.etName)).getText().toString());
        assertEquals("9876543210", ((EditText) add.findViewById(R.id.etNumber)).getText().toString());

        add.findViewById(R.id.tvSave).performClick();
        waitForToast("Save successful");
        Map<String, String> saved = server.store().find("agency_contacts", "name", "Priya Sharma");
        // ag_id is the first agency's id and user_id is the signed-in user's.
        assertEquals("1", saved.get("ag_id"));
        assertEquals("9876543210", saved.get("no"));
        assertEquals("1", saved.get("user_id"));
    }

    @Test
    public void contactIsEdited() {
        CategoryAddActivity add = openAddContact();
        // Row 0 of the add screen is the contact with id "1", which is checked below.
        rowMenu(add, R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Ravi Kumar", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        type(edit.findViewById(R.id.etName), "Ravi K. Kumar");
        type(edit.findViewById(R.id.etNumber), "9811199999");
        edit.findViewById(R.id.tvSave).performClick();
        waitForToast("Update successful");
        assertEquals("Ravi K. Kumar", contact("1").get("name"));
        assertEquals("9811199999", contact("1").get("no"));
        // the update broadcast reloads the list with the new values
        waitUntil(() -> text(row(list(add), 0), R.id.tvName).equals("Ravi K. Kumar"));
    }

    @Test
    public void contactIsDeleted() {
        CategoryAddActivity add = openAddContact();
        rowMenu(add, R.id.delete);
        // The delete needs confirmation in an alert before any call is made.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Delete successful");
        assertNull(contact("1"));
        // The list drops from two rows to one.
        assertEquals(1, count(list(add)));
    }

    // ---- error paths the code checks ----------------------------------------------------------

    @Test
    public void emptyAgencyNameIsRefusedBeforeAnyCall() {
        AgencyActivity agencies = openAgencies();
        agencies.findViewById(R.id.lnrAdd).performClick();
        NewAgencyActivity create = next(agencies, NewAgencyActivity.class);
        create.findViewById(R.id.tvSave).performClick();
        // An empty name is refused locally with a field error, and the unchanged count of two
        // shows that no request was sent. The error text is asserted exactly as the app spells it.
        assertEquals("Enetr Name", ((EditText) create.findViewById(R.id.etName)).getError().toString());
        assertEquals(2, server.store().rows("agencies").size());
    }

    @Test
    public void blankAgencyNameRefusedByServerShowsFailure() {
        AgencyActivity agencies = openAgencies();
        agencies.findViewById(R.id.lnrAdd).performClick();
        NewAgencyActivity create = next(agencies, NewAgencyActivity.class);
        // Spaces pass the local emptiness check but the server refuses them. The failure toast's
        // double space is asserted as the app writes it.
        type(create.findViewById(R.id.etName), "   ");
        create.findViewById(R.id.tvSave).performClick();
        waitForToast("Save  Fail");
        assertEquals(2, server.store().rows("agencies").size());

        // a call that fails (a SOAP fault, no answer) shows the same failure
        ShadowToast.reset();
        // The replaced handler throws, so the call gets a fault and no usable answer.
        failOnServer(Webservice.insertAgency);
        type(create.findViewById(R.id.etName), "Harbour Movers");
        create.findViewById(R.id.tvSave).performClick();
        waitForToast("Save  Fail");
        // A failed save leaves the screen open.
        assertFalse(create.isFinishing());
    }

    private void failOnServer(String method) {
        // Swaps the handler for this method on the WEBSERVICE endpoint; the lambda ignores its
        // parameters.
        server.replace(StubServer.WEBSERVICE, method, p -> {
            throw new IllegalStateException("down");
        });
    }

    @Test
    public void contactCallsThatFailAreReported() {
        CategoryAddActivity add = openAddContact();
        // All three contact calls fail, so each action below must report its own failure.
        failOnServer(Webservice.insertAgencyContact);
        failOnServer(Webservice.updateAgencyContact);
        failOnServer(Webservice.deleteAgencyContact);
        type(add.findViewById(R.id.etName), "Priya Sharma");
        type(add.findViewById(R.id.etNumber), "9876543210");
        add.findViewById(R.id.tvSave).performClick();
        waitForToast("Save  Fail");

        rowMenu(add, R.id.edit);
        // Saving the edit dialog unchanged still calls update, which then fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        waitForToast("Update  Fail");

        rowMenu(add, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Delete  Fail");
        // After the failed delete, both rows remain.
        assertEquals(2, count(list(add)));
    }

    @Test
    public void agencyScreensKeepOneRefreshReceiverUntilDestroyed() {
        signInAsAdmin();
        Intent refresh = new Intent(Webservice.REFRESH_SELECT);
        // One intent carrying "aid" and "name" is used to open all four screens.
        Intent agency = new Intent().putExtra("aid", "1").putExtra("name", "City Electricals");
        for (Class<? extends Activity> screen : Arrays.asList(AgencyActivity.class, NewAgencyActivity.class,
                CategoryAgencyActivity.class, CategoryAddActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, agency).setup();
            settle();
            // Two pause/resume cycles check that resuming does not register a second receiver.
            controller.pause().resume().pause().resume();
            assertEquals(screen.getSimpleName(), 1, shadowOf(app()).getReceiversForIntent(refresh).size());
            // After destroy, no receiver for the refresh action may remain.
            controller.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), shadowOf(app()).hasReceiverForIntent(refresh));
        }
    }

    @Test
    public void emptyContactFieldsAreRefusedBeforeAnyCall() {
        CategoryAddActivity add = openAddContact();
        add.findViewById(R.id.tvSave).performClick();
        assertEquals("Enetr Name", ((EditText) add.findViewById(R.id.etName)).getError().toString());
        assertEquals("Enetr Number", ((EditText) add.findViewById(R.id.etNumber)).getError().toString());
        // The table still has its three fixture rows, so nothing was sent.
        assertEquals(3, server.store().rows("agency_contacts").size());
    }

    @Test
    public void deletingContactGoneFromServerShowsFailure() {
        CategoryAddActivity add = openAddContact();
        // Removes the row from the store behind the app's back, so the list still shows it but the
        // server delete fails.
        server.store().delete("agency_contacts", "contact_id", "1");
        rowMenu(add, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Delete  Fail");
        assertEquals(2, count(list(add)));
    }
}
