/*
 * Drives the staff, department and user-rights screens the way a user would and checks each result
 * in the server's store. Every test signs in, builds HomeActivity, taps a labelled entry, and
 * builds the next screen from the intent that was recorded. Actions do not complete by the time a
 * click returns, so the checks poll with waitUntil on a list count, a toast text or isFinishing.
 * Row positions follow the seed order: row 1 of the staff list is user 2 and row 2 is user 3, and
 * in the department list row 1 is department 2 and row 2 is department 3.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.view.InstantAutoComplete;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff, departments and rights screens, started from HomeActivity, against the stub server. */
public class StaffTest extends AppTestBase {

    /** Signs in, opens HomeActivity, taps the entry with this label and starts the screen it opens. */
    private <T extends Activity> T openFromHome(String label, Class<T> screen) {
        // Signing in has to come before HomeActivity is built, so the home screen starts with a
        // signed-in user.
        signInAsAdmin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, label);
        // started takes the start intent off the queue, so a later started() call sees only
        // activities launched after this one.
        return started(home, screen);
    }

    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // If no activity was started, this returns null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes its extras through, so the screen opens for the
        // same row or user the tap chose.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as 0, which lets waitUntil poll safely before the
        // first load.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        // An exact 1000 by 2000 layout binds the rows that fit. A position beyond them would give
        // a null holder and a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so the condition holds as soon as a toast with this
        // text is the newest one shown.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the text into the field, then taps the first suggestion in its dropdown, as a user does. */
    private static void pick(InstantAutoComplete field, String choice) {
        // Setting the text starts the field's filtering, just as typing does.
        field.setText(choice);
        // The wait ends only when filtering has produced results and the first suggestion converts
        // to exactly the choice. If several entries match, the wanted one must come first.
        waitUntil(() -> {
            ListAdapter a = field.getAdapter();
            return a.getCount() > 0 && choice.contentEquals(((Filterable) a).getFilter().convertResultToString(a.getItem(0)));
        });
        field.showDropDown();
        // mPopup is AutoCompleteTextView's private popup field. It is read by reflection because
        // the dropdown's ListView is not otherwise reachable.
        ListPopupWindow dropDown = ReflectionHelpers.getField(field, "mPopup");
        ListView list = dropDown.getListView();
        // Clicking position 0 with a freshly made row view runs the field's own item-click
        // handling, which fills in the text and fires its listener as a real tap does.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private StaffListActivity openStaffList() {
        StaffListActivity list = openFromHome("Staff", StaffListActivity.class);
        // The list counts as loaded once it shows one row per user in the store.
        waitUntil(() -> count(list.findViewById(R.id.rvStaff)) == server.store().rows("users").size());
        return list;
    }

    private DisplayDepartmentsActivity openDepartments() {
        DisplayDepartmentsActivity screen = openFromHome("Departments", DisplayDepartmentsActivity.class);
        waitUntil(() -> count(screen.findViewById(R.id.rvDept)) == server.store().rows("departments").size());
        return screen;
    }

    private Map<String, String> user(String id) {
        return server.store().find("users", "user_id", id);
    }

    @Test
    public void staffListShowsEveryoneAndSearchesByName() {
        StaffListActivity list = openStaffList();
        RecyclerView rv = list.findViewById(R.id.rvStaff);
        // Row 1 (user 2) shows the "Accounts" department.
        assertEquals("Accounts", text(row(rv, 1), R.id.tvDepartment));

        // The search icon reveals the search field. The lowercase query matching one name shows
        // that the search ignores case.
        list.findViewById(R.id.ivSearch).performClick();
        ((EditText) list.findViewById(R.id.etSearch)).setText("meena");
        waitUntil(() -> count(rv) == 1);
        assertEquals("Meena Patel", text(row(rv, 0), R.id.tvName));
    }

    @Test
    public void approvalSwitchFlipsTheStoredState() {
        StaffListActivity list = openStaffList();
        // The switch on row 2 flips user 3's approval, and the store records it as the string
        // "true".
        row(list.findViewById(R.id.rvStaff), 2).findViewById(R.id.swStatus).performClick();
        waitForToast("Staff status updated");
        assertEquals("true", user("3").get("ap_status"));
    }

    @Test
    public void deleteRemovesTheStaffMember() {
        StaffListActivity list = openStaffList();
        RecyclerView rv = list.findViewById(R.id.rvStaff);
        row(rv, 1).findViewById(R.id.ivDelete).performClick();
        // btnPos is the confirm button of the removal dialog; the user is deleted only after it is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();
        waitForToast("User removed successfully");
        assertNull(user("2"));
        // After the delete, the list reloads to match the store, so its count drops by one.
        assertEquals(server.store().rows("users").size(), count(rv));
    }

    private EditStaffDetailsActivity editRavi() {
        StaffListActivity list = openStaffList();
        // The edit icon on row 1 opens the editor for user 2.
        row(list.findViewById(R.id.rvStaff), 1).findViewById(R.id.ivEdit).performClick();
        EditStaffDetailsActivity edit = started(list, EditStaffDetailsActivity.class);
        InstantAutoComplete dept = edit.findViewById(R.id.spFaculty);
        // The department dropdown fills in later, so the prefilled values are read only once its
        // adapter exists.
        waitUntil(() -> dept.getAdapter() != null);
        assertEquals("Ravi", text(edit.getWindow().getDecorView(), R.id.etFName));
        assertEquals("Accounts", dept.getText().toString());
        return edit;
    }

    @Test
    public void editStaffSavesTheDetails() {
        EditStaffDetailsActivity edit = editRavi();
        ((EditText) edit.findViewById(R.id.etMName)).setText("Kumar");
        ((EditText) edit.findViewById(R.id.etDesignation)).setText("Head accountant");
        // Picking "Sales" is expected to store dept_id "3" for the user.
        pick(edit.findViewById(R.id.spFaculty), "Sales");
        edit.findViewById(R.id.btnUpdate).performClick();

        waitUntil(edit::isFinishing);
        assertEquals("Details updated", ShadowToast.getTextOfLatestToast());
        Map<String, String> u = user("2");
        assertEquals("Kumar", u.get("middle_name"));
        assertEquals("Head accountant", u.get("designation"));
        assertEquals("3", u.get("dept_id"));
        // modify_by is "1", the id of the signed-in admin who saved the change.
        assertEquals("1", u.get("modify_by"));
    }

    @Test
    public void editStaffRefusesAnEmptyFirstName() {
        EditStaffDetailsActivity edit = editRavi();
        EditText first = edit.findViewById(R.id.etFName);
        first.setText("");
        edit.findViewById(R.id.btnUpdate).performClick();
        // The empty name is caught on the field, and the stored first name stays unchanged, so
        // nothing is sent.
        assertEquals("Enter first name", first.getError().toString());
        assertEquals("Ravi", user("2").get("first_name"));
    }

    private StaffListActivity showLocationOf(int position) {
        StaffListActivity list = openStaffList();
        // Tapping a row opens a dialog, and btnLoc in it asks for that staff member's last
        // location.
        row(list.findViewById(R.id.rvStaff), position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLoc).performClick();
        return list;
    }

    @Test
    public void lastLocationOpensTheMap() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Race Course Road, Rajkot");
        // Sets the address list the Geocoder shadow returns, before the screen looks up a
        // location.
        shadowOf(new Geocoder(app())).setFromLocation(Collections.singletonList(address));
        StaffListActivity list = showLocationOf(1);

        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The expected geo URI repeats the stored coordinates as the q point and labels it with
        // the upper-cased name followed by LOCATION.
        assertEquals("geo:22.3039,70.8022?q=22.3039,70.8022(RAVI SHAH LOCATION)", map.getData().toString());
    }

    @Test
    public void noStoredLocationSaysSo() {
        // User 3 has no stored location, so the screen shows a toast and never launches a map.
        StaffListActivity list = showLocationOf(2);
        waitForToast("No data available");
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private void submitDepartmentDialog(String name) {
        // The latest dialog is the same one for adding and renaming, and tvAdd submits it in both
        // cases.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        dialog.findViewById(R.id.tvAdd).performClick();
    }

    private DisplayDepartmentsActivity addDepartmentNamed(String name) {
        DisplayDepartmentsActivity screen = openDepartments();
        screen.findViewById(R.id.fbAdd).performClick();
        submitDepartmentDialog(name);
        return screen;
    }

    @Test
    public void addDepartment() {
        DisplayDepartmentsActivity screen = addDepartmentNamed("Stores");
        waitForToast("Department added");
        // After an add, the list reloads until it shows one row per department in the store.
        waitUntil(() -> count(screen.findViewById(R.id.rvDept)) == server.store().rows("departments").size());
        assertNotNull(server.store().find("departments", "dep_name", "Stores"));
    }

    @Test
    public void renameAndDeleteDepartment() {
        DisplayDepartmentsActivity screen = openDepartments();
        RecyclerView rv = screen.findViewById(R.id.rvDept);
        // Row 1 is department 2, and the rename is checked by that id.
        row(rv, 1).findViewById(R.id.ivEdit).performClick();
        submitDepartmentDialog("Finance");
        waitForToast("Department updated");
        assertEquals("Finance", server.store().find("departments", "dep_id", "2").get("dep_name"));

        // Row 2 is department 3. The rename above leaves the row order unchanged, so this deletes
        // department 3.
        row(rv, 2).findViewById(R.id.ivRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();
        waitForToast("Department deleted");
        assertNull(server.store().find("departments", "dep_id", "3"));
        waitUntil(() -> count(screen.findViewById(R.id.rvDept)) == server.store().rows("departments").size());
    }

    @Test
    public void emptyDepartmentNameIsRefused() {
        addDepartmentNamed("");
        // No wait is needed: the empty name is refused with a toast before any request, and no
        // empty department is stored.
        assertEquals("Enter department", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("departments", "dep_name", ""));
    }

    @Test
    public void refusedDepartmentIsReported() {
        // "Sales" already exists in the seed, so the add is refused and the store still holds
        // exactly one department with that name.
        addDepartmentNamed("Sales");
        waitForToast("Department not added, please try again");
        assertEquals(1, server.store().where("departments", "dep_name", "Sales").size());
    }

    @Test
    public void setRightsOfAStaffMemberChosenByDepartment() {
        AddUserRightsActivity rights = openFromHome("User rights", AddUserRightsActivity.class);
        InstantAutoComplete dept = rights.findViewById(R.id.spDept);
        InstantAutoComplete staff = rights.findViewById(R.id.spFaculty);
        InstantAutoComplete type = rights.findViewById(R.id.spRights);
        waitUntil(() -> dept.getAdapter() != null);
        // The staff dropdown is filled only after a department is picked, which is why its adapter
        // is awaited next.
        pick(dept, "Accounts");
        waitUntil(() -> staff.getAdapter() != null);
        pick(staff, "Ravi Shah");
        // User 2's current rights show as "User" once the staff member is chosen.
        assertEquals("User", type.getText().toString());
        pick(type, "Department Head");
        rights.findViewById(R.id.tvSearch).performClick();

        waitUntil(rights::isFinishing);
        assertEquals("User rights updated", ShadowToast.getTextOfLatestToast());
        // "Department Head" is saved as user_type "h".
        assertEquals("h", user("2").get("user_type"));
    }

    @Test
    public void rightsAreNotSavedBeforeAStaffMemberIsChosen() {
        AddUserRightsActivity rights = openFromHome("User rights", AddUserRightsActivity.class);
        waitUntil(() -> ((InstantAutoComplete) rights.findViewById(R.id.spDept)).getAdapter() != null);
        // The save is tapped with no staff member chosen, so the screen shows a toast and stays
        // open.
        rights.findViewById(R.id.tvSearch).performClick();
        assertEquals("Please Select Staff", ShadowToast.getTextOfLatestToast());
        assertFalse(rights.isFinishing());
    }

    @Test
    public void allStaffScreenOpensFromHome() {
        // isShown is true only when the decor view and all its parents are visible, so this shows
        // that the screen actually appeared.
        assertTrue(openFromHome("All staff", DisplayAllStaffActivity.class).getWindow().getDecorView().isShown());
    }
}
