/*
 * Robolectric tests drive the notices screens: the list opened from Home, the add and edit form
 * with its department dialog and notes editor, and deletion. The admin signs in before each test.
 * The stub server's notices table starts with two notices: notice 1, "Office closed on Friday", in
 * department 1, and another for department 2 only. Forms are filled by clicks and typed text; the
 * server's store is then read to check what was saved, and toasts show each outcome. The notes
 * editor runs as its own activity, and its result is handed back to the form by hand.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.Map;

import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticesTest extends AppTestBase {

    @Before
    public void signIn() {
        signInAsAdmin();
    }

    /** Home's "Notices" entry, opened as the app opens it, with the first load done. */
    private NoticeListActivity openNoticeList() {
        // Home's own click produces the intent, and the list is started with it, so it gets the
        // extras the app sends.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Notices");
        Intent started = shadowOf(home).getNextStartedActivity();
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, started).setup().get();
        // The adapter is set only once the first load has answered, so a non-null adapter means
        // the rows are ready.
        waitUntil(() -> rows(list).getAdapter() != null);
        return list;
    }

    /** The list with its rows laid out, so that view holders exist for them. */
    private static RecyclerView laidOut(RecyclerView rv) {
        // Without a measure and layout pass no holders exist and findViewHolderForAdapterPosition
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static RecyclerView rows(Activity a) {
        // The list is laid out again on every call, so holders reflect the adapter's latest data.
        return laidOut(a.findViewById(R.id.rvNotice));
    }

    private static View row(Activity a, int position) {
        return rows(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTitle(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tvName)).getText().toString();
    }

    private AddNoticeActivity openAddNotice(Intent intent) {
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class, intent).setup().get();
        // Returns once the progress view is INVISIBLE, the sign that the form's startup load has
        // finished.
        waitUntil(() -> add.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        return add;
    }

    /** Ticks the departments at the given rows in the department dialog and confirms. */
    private static void chooseDepartments(AddNoticeActivity add, int... positions) {
        // Positions are adapter rows in the dialog; ticking row 0 picks the first department, and
        // the form then shows it as its name followed by a comma.
        add.findViewById(R.id.tvDept).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = laidOut(dialog.findViewById(R.id.rvStaff));
        for (int p : positions) {
            rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tvCheck).performClick();
        }
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Writes the description in AddNotesActivity, as the description field opens it, and saves it. */
    private static void writeDescription(AddNoticeActivity add, String line) {
        add.findViewById(R.id.etInst).performClick();
        // The description field starts the notes editor for a result, and this is the intent of
        // that request.
        Intent notesIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        AddNotesActivity notes = Robolectric.buildActivity(AddNotesActivity.class, notesIntent).setup().get();
        // The first note row's etNotes receives the description text.
        RecyclerView rv = laidOut(notes.findViewById(R.id.rvNotes));
        ((EditText) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etNotes)).setText(line);
        // The settings icon saves the note and finishes the editor.
        notes.findViewById(R.id.ivSettings).performClick();
        assertTrue(notes.isFinishing());
        // The form and editor are built apart, so the editor's result code and intent are passed
        // to the form by hand.
        shadowOf(add).receiveResult(notesIntent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
    }

    /** A new notice for the first department, with the description written in the notes editor. */
    private AddNoticeActivity sendNewNotice(String title, String description) {
        // Steps run as a user would take them: title, description, departments, then Add; callers
        // then check the toast and the store.
        AddNoticeActivity add = openAddNotice(new Intent(app(), AddNoticeActivity.class).putExtra("action", "add"));
        ((EditText) add.findViewById(R.id.etTitle)).setText(title);
        writeDescription(add, description);
        chooseDepartments(add, 0);
        add.findViewById(R.id.tvAdd).performClick();
        return add;
    }

    /** Waits for the form to close with the toast, and returns the notice the server keeps. */
    private Map<String, String> savedOnClose(AddNoticeActivity add, String toast, String column, String value) {
        // The form finishes only after the server accepts, so the toast is checked once it is
        // finishing.
        waitUntil(add::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return server.store().find("notices", column, value);
    }

    @Test
    public void listShowsNoticesOfMyDepartmentAndSearchesByTitle() {
        // The inserted notice, by user 2, lists departments 3 and 1, so it includes department 1
        // and is listed together with notice 1.
        server.store().insert("notices", "notice_id", Map.of("title", "Meeting at noon", "desc", "Hall 2",
                "dept_id", "3,1", "dept_name", "Sales,Administration", "status", "true", "create_by", "2"));
        NoticeListActivity list = openNoticeList();

        // notice 2 is for department 2 only, written by someone else
        assertEquals(2, rows(list).getAdapter().getItemCount());
        // The new notice comes first, ahead of notice 1.
        assertEquals("Meeting at noon", rowTitle(list, 0));
        assertEquals("Office closed on Friday", rowTitle(list, 1));

        list.findViewById(R.id.ivSearch).performClick();
        ((EditText) list.findViewById(R.id.etSearch)).setText("off");
        // "off" finds "Office closed on Friday", so title search ignores case.
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("Office closed on Friday", rowTitle(list, 0));

        list.findViewById(R.id.iviBack).performClick();
        // Closing the search restores both rows at once, without a wait.
        assertEquals(2, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void addNoticeForChosenDepartmentWithDescriptionFromNotesEditor() {
        AddNoticeActivity add = sendNewNotice("Holiday list", "Diwali holidays from 1st");
        assertEquals("Diwali holidays from 1st", ((TextView) add.findViewById(R.id.etInst)).getText().toString());
        // Each chosen department name is followed by a comma.
        assertEquals("Administration,", ((TextView) add.findViewById(R.id.tvDept)).getText().toString());
        Map<String, String> saved = savedOnClose(add, "Notice added", "title", "Holiday list");
        assertEquals("Diwali holidays from 1st", saved.get("desc"));
        // dept_id holds the chosen department's id, and create_by holds the signed-in user.
        assertEquals("1", saved.get("dept_id"));
        assertEquals("1", saved.get("create_by"));

        // the list shows it on its next load
        assertEquals("Holiday list", rowTitle(openNoticeList(), 0));
    }

    @Test
    public void departmentDialogBackArrowClosesOnlyTheDialog() {
        AddNoticeActivity add = openAddNotice(new Intent(app(), AddNoticeActivity.class).putExtra("action", "add"));
        ((EditText) add.findViewById(R.id.etTitle)).setText("Holiday list");
        add.findViewById(R.id.tvDept).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's back arrow closes only the dialog, leaving the form open with its typed
        // title.
        dialog.findViewById(R.id.ivBack).performClick();
        assertFalse(add.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("Holiday list", ((EditText) add.findViewById(R.id.etTitle)).getText().toString());
    }

    @Test
    public void editNoticeFromItsDetails() {
        NoticeListActivity list = openNoticeList();
        // Tapping the row opens the details dialog, whose Edit button starts the form for notice
        // 1.
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNoticeActivity.class.getName(), edit.getComponent().getClassName());

        AddNoticeActivity add = openAddNotice(edit);
        assertEquals("Office closed on Friday", ((EditText) add.findViewById(R.id.etTitle)).getText().toString());
        ((EditText) add.findViewById(R.id.etTitle)).setText("Office closed on Saturday");
        add.findViewById(R.id.tvAdd).performClick();
        // The edit is saved under the same notice_id, and modify_by records the user.
        Map<String, String> saved = savedOnClose(add, "Notice updated", "notice_id", "1");
        assertEquals("Office closed on Saturday", saved.get("title"));
        assertEquals("1", saved.get("dept_id"));
        assertEquals("1", saved.get("modify_by"));
    }

    @Test
    public void deleteNoticeAfterConfirming() {
        NoticeListActivity list = openNoticeList();
        // The remove icon asks for confirmation in a dialog first.
        row(list, 0).findViewById(R.id.lnrRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();
        waitUntil(() -> "Notice removed".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, rows(list).getAdapter().getItemCount());
        // An empty list brings up the no-data view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNodata).getVisibility());
        Map<String, String> deleted = server.store().find("notices", "notice_id", "1");
        // Deletion marks the row's status "false" and records delete_by instead of removing the
        // row.
        assertEquals("false", deleted.get("status"));
        assertEquals("1", deleted.get("delete_by"));
    }

    @Test
    public void emptyTitleIsRefusedBeforeAnyCall() {
        AddNoticeActivity add = sendNewNotice("", "Text without a title");
        // With no title, Add is refused with this toast; the form stays open and the table keeps
        // its two starting rows.
        assertEquals("Enter title", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(2, server.store().rows("notices").size());
    }

    @Test
    public void refusedNoticeKeepsTheFormOpen() {
        // insert_notice is made to answer with a failure, so the form must stay open with the
        // retry toast and store nothing.
        server.replace(StubServer.WEBSERVICE, "insert_notice", p -> Json.fail("not allowed"));
        AddNoticeActivity add = sendNewNotice("Holiday list", "Diwali holidays");
        waitUntil(() -> "Notice not added, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertNull(server.store().find("notices", "title", "Holiday list"));
    }
}
