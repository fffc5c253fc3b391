/*
 * Covers the task flows end to end: adding a task and choosing its head, editing one and removing
 * an attachment, listing and searching tasks, completing with or without a file, adding a remark
 * or a third party, and downloading attachments. Screens are built either directly from an intent
 * with action and id extras, or from the intent that HomeActivity recorded when its entry was
 * tapped. File pickers are answered through the shadow's started-for-result record. The provider
 * class at the end supplies the phone contacts that the third-party dialog reads. Results are
 * checked in the server's store, in TaskPreference, or in files saved on external storage, and a
 * waitUntil covers each step that finishes after the click.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.accessdata.PickFilesActivity;
import com.weldetra.preference.TaskPreference;
import com.weldetra.view.InstantAutoComplete;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: add / edit a task, my tasks, complete, remark, third party, attachments. */
public class TasksTest extends AppTestBase {

    @Before
    public void signIn() {
        // Every test runs as the signed-in admin, whose tasks make up the "My Tasks" list below.
        signInAsAdmin();
        // downloads go to the shared storage, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---- helpers ------------------------------------------------------------------------

    private static Intent taskIntent(Class<?> screen, String action, String id) {
        // action selects the screen's mode, such as "addTask" or "edit". The id extra is left out
        // entirely when id is null.
        Intent intent = new Intent(app(), screen);
        intent.putExtra("action", action);
        if (id != null) intent.putExtra("id", id);
        return intent;
    }

    private static int laidOut(RecyclerView rv) {
        // Measures and lays out the list in a fixed 1000 by 3000 area so its rows are bound, then
        // returns the item count, or 0 while no adapter is set.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        laidOut(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks entry i of an InstantAutoComplete's list as a tap on the drop-down does. */
    private static void pick(InstantAutoComplete field, int i) {
        // This helper skips the dropdown: a throwaway ListView holding the field's adapter is
        // handed straight to the click listener.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        AdapterView.OnItemClickListener l = field.getOnItemClickListener();
        // The row view passed is null, so the listener has to read the chosen item through the
        // list's adapter. Position i is passed again as the item id.
        l.onItemClick(list, null, i, i);
    }

    private static File localFile(String name, String text) throws Exception {
        // The file is written under the app's internal files directory, so the picker result
        // points to a real file with known text.
        File f = new File(app().getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Answers the request an activity started for a result, as the picker would. */
    private static void returnPicked(Activity host, File file) {
        // The screen must have started PickFilesActivity for a result with typeco "1"; otherwise
        // an assertion fails before any answer is sent.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PickFilesActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("1", request.getStringExtra("typeco"));
        // file_path is a comma-separated list, so a single file is sent as its path followed by a
        // comma.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("file_path", file.getPath() + ","));
    }

    /** Opens the tasks screen from its HomeActivity entry. */
    private MyTaskActivity myTasks(String entry) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, entry);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // MyTaskActivity is built from the intent HomeActivity recorded, so the entry's extras
        // decide between the own-task and staff-task modes.
        MyTaskActivity screen = Robolectric.buildActivity(MyTaskActivity.class, opened).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        waitUntil(() -> rv.getAdapter() != null);
        return screen;
    }

    /** Index of the row showing the task name, after layout. */
    private static int rowOf(RecyclerView rv, String taskName) {
        // The list is laid out once to get the count, and then each row's tvName is compared with
        // the name.
        int n = laidOut(rv);
        for (int i = 0; i < n; i++) {
            if (taskName.equals(((TextView) row(rv, i).findViewById(R.id.tvName)).getText().toString())) return i;
        }
        // If no row shows the name, the test fails with that name instead of a null pointer.
        throw new AssertionError("no row " + taskName);
    }

    private Dialog openDetails(MyTaskActivity screen, String taskName) {
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        // lnrMain is the row body; tapping it opens the details dialog, which latestDialog then
        // returns.
        row(rv, rowOf(rv, taskName)).findViewById(R.id.lnrMain).performClick();
        return latestDialog();
    }

    private Map<String, String> task(String id) {
        return server.store().find("tasks", "task_id", id);
    }

    // ---- add a task ---------------------------------------------------------------------

    @Test
    public void addTaskWithDateAndAttachmentAssignsItToTheChosenHead() throws Exception {
        // Action "addTask" with id "51" starts a new task whose staff list is user 51, as the
        // stored staff_id_list shows later.
        AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, taskIntent(AddTaskActivity.class, "addTask", "51")).setup().get();
        ((EditText) add.findViewById(R.id.etTaskName)).setText("Order paper");
        ((EditText) add.findViewById(R.id.etInstruction)).setText("Two boxes of A4");
        add.findViewById(R.id.tvDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months start at 0, so 4 means May, and the field shows month-day-year: 2030,
        // 4, 9 gives "05-09-2030".
        picker.updateDate(2030, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date listener posted by the button, before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-09-2030", ((TextView) add.findViewById(R.id.tvDate)).getText().toString());
        add.findViewById(R.id.btnDocument).performClick();
        returnPicked(add, localFile("quote.txt", "paper quote"));
        // Submitting does not save the task yet. It finishes this screen and opens
        // AllStaffActivity so a head can be chosen.
        add.findViewById(R.id.btnSubmit).performClick();

        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AllStaffActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());
        AllStaffActivity staff = Robolectric.buildActivity(AllStaffActivity.class, next).setup().get();
        RecyclerView rv = staff.findViewById(R.id.rvStaff);
        int users = server.store().rows("users").size();
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == users);
        // The head's row is found by name; if it were missing, head would stay -1 and the row
        // lookup would fail.
        int head = -1;
        for (int i = 0; i < users; i++) {
            if ("Sunita Rao".contentEquals(((TextView) row(rv, i).findViewById(R.id.tvName)).getText())) head = i;
        }
        row(rv, head).findViewById(R.id.lnrMain).performClick();
        // tvOk confirms the head chosen in the dialog, and the task is saved only then.
        latestDialog().findViewById(R.id.tvOk).performClick();
        waitUntil(staff::isFinishing);

        assertEquals("Task added", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = server.store().find("tasks", "task_name", "Order paper");
        // head_id "52" is the chosen head's id; create_by "1" is the admin.
        assertEquals("52", saved.get("head_id"));
        assertEquals("51", saved.get("staff_id_list"));
        assertEquals("1", saved.get("create_by"));
        assertEquals("Two boxes of A4", saved.get("instruction"));
        assertEquals("05-09-2030", saved.get("cmp_date"));
        // The uploaded file is stored as the task id, an underscore and the original name. The
        // file column lists each stored name followed by a comma.
        String stored = saved.get("task_id") + "_quote.txt";
        assertEquals(stored + ",", saved.get("file"));
        assertEquals("paper quote", new String(Files.readAllBytes(server.store().file(stored).toPath()), StandardCharsets.UTF_8));
        // TaskPreference is empty again after the save, so no half-entered task is left behind for
        // the next add.
        assertNull(new TaskPreference(app()).getTask_name());
    }

    @Test
    public void emptyTaskNameIsRefused() {
        // With no task name, submit sets an error on the field, opens no screen, and leaves
        // TaskPreference empty.
        AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, taskIntent(AddTaskActivity.class, "add", "51")).setup().get();
        add.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.etTaskName)).getError());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertNull(new TaskPreference(app()).getTask_name());
    }

    // ---- edit a task, remove an attachment ----------------------------------------------

    @Test
    public void editTaskRemovesAnAttachmentAndSaves() {
        // Action "edit" with id "3" loads task 3, which has two attachments in the seed.
        AddTaskActivity edit = Robolectric.buildActivity(AddTaskActivity.class, taskIntent(AddTaskActivity.class, "edit", "3")).setup().get();
        RecyclerView files = edit.findViewById(R.id.rvUploaded);
        waitUntil(() -> files.getAdapter() != null);
        assertEquals("Annual report", ((EditText) edit.findViewById(R.id.etTaskName)).getText().toString());
        assertEquals(2, laidOut(files));

        // Deleting row 0 and confirming removes the first attachment on the server at once,
        // leaving "3_plan.txt," in the file column.
        row(files, 0).findViewById(R.id.ivDelete).performClick();
        latestDialog().findViewById(R.id.btnPos).performClick();
        waitForToast("File removed");
        assertEquals(1, laidOut(files));
        assertEquals("3_plan.txt,", task("3").get("file"));

        ((EditText) edit.findViewById(R.id.etTaskName)).setText("Annual report 2030");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Task updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Annual report 2030", task("3").get("task_name"));
        // Saving the edit keeps the file list as the removal left it.
        assertEquals("3_plan.txt,", task("3").get("file"));
    }

    // ---- my tasks, search, a manager's view of a staff member ---------------------------

    @Test
    public void myTasksAreListedAndSearched() {
        MyTaskActivity screen = myTasks("My Tasks");
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        assertEquals(2, laidOut(rv)); // tasks 1 and 3: the admin answers for them
        screen.findViewById(R.id.ivSearch).performClick();
        ((EditText) screen.findViewById(R.id.etSearch)).setText("annual");
        // The search filters case-insensitively, so "annual" leaves one task.
        waitUntil(() -> laidOut(rv) == 1);
        assertEquals("Annual report", ((TextView) row(rv, 0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void managerPicksAStaffMemberAndSeesTheirTasks() {
        MyTaskActivity screen = myTasks("Staff Tasks");
        InstantAutoComplete staff = screen.findViewById(R.id.spUser);
        // In "Staff Tasks" mode, the staff-picker section is shown above the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnrFaculty).getVisibility());
        waitUntil(() -> staff.getAdapter() != null);
        assertEquals(server.store().where("users", "user_type", "u").size(), staff.getAdapter().getCount()); // only "u" users are offered
        int ravi = 0;
        while (!((com.weldetra.bean.UserdetailBean) staff.getAdapter().getItem(ravi)).getFull_name().equals("Ravi Kumar")) ravi++;
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        // The old adapter is kept so the wait below can detect a new adapter instance, which shows
        // that the chosen member's tasks were loaded.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        pick(staff, ravi);
        waitUntil(() -> rv.getAdapter() != before);
        assertEquals(3, laidOut(rv)); // Ravi is staff of all three seeded tasks
    }

    // ---- complete a task ----------------------------------------------------------------

    @Test
    public void completeTaskPlainly() {
        MyTaskActivity screen = myTasks("My Tasks");
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        // IvDone opens the completion dialog, where btnNue completes the task without a file.
        row(rv, rowOf(rv, "Prepare budget")).findViewById(R.id.IvDone).performClick();
        latestDialog().findViewById(R.id.btnNue).performClick();
        waitForToast("Task completed");
        // The task is marked done by storing the string "true" in task_status.
        assertEquals("true", task("1").get("task_status"));
        waitUntil(() -> laidOut(rv) == 1); // the list is loaded again without it
    }

    @Test
    public void completeTaskWithAFile() throws Exception {
        MyTaskActivity screen = myTasks("My Tasks");
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        row(rv, rowOf(rv, "Annual report")).findViewById(R.id.IvDone).performClick();
        // btnPos here picks completing with a file, which opens a second dialog for choosing
        // files.
        latestDialog().findViewById(R.id.btnPos).performClick();
        Dialog files = latestDialog();
        files.findViewById(R.id.document_img_btn).performClick();
        returnPicked(screen, localFile("summary.txt", "all done"));
        // The picked file shows as one row in the selection list before OK is tapped.
        assertEquals(1, laidOut(files.findViewById(R.id.rvSelected)));
        files.findViewById(R.id.btnOk).performClick();
        waitForToast("Task completed");
        assertEquals("true", task("3").get("task_status"));
        // The completion file is stored with the same task-id prefix as attachments, in cmp_file
        // rather than file.
        assertEquals("3_summary.txt,", task("3").get("cmp_file"));
        assertTrue(server.store().file("3_summary.txt").exists());
    }

    @Test
    public void completingATaskTheServerNoLongerHasIsReported() {
        MyTaskActivity screen = myTasks("My Tasks");
        // The task's status is set to "false" on the server after the list loaded, so completing
        // it is refused and task_status stays "false".
        server.store().update("tasks", "task_id", "1", Map.of("status", "false"));
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        row(rv, rowOf(rv, "Prepare budget")).findViewById(R.id.IvDone).performClick();
        latestDialog().findViewById(R.id.btnNue).performClick();
        waitForToast("Task not updated, please try again");
        assertEquals("false", task("1").get("task_status"));
    }

    // ---- remark and third party ---------------------------------------------------------

    @Test
    public void addRemarkToATask() {
        MyTaskActivity screen = myTasks("My Tasks");
        openDetails(screen, "Prepare budget").findViewById(R.id.btnAddRemark).performClick();
        Dialog remark = latestDialog();
        remark.findViewById(R.id.btnUpdate).performClick();
        // Tapping update with no remark sets an error on the field instead of saving.
        assertNotNull(((EditText) remark.findViewById(R.id.etRemarks)).getError()); // empty remark refused
        ((EditText) remark.findViewById(R.id.etRemarks)).setText("Waiting for figures");
        remark.findViewById(R.id.btnUpdate).performClick();
        // The expected toast reads "Task Updated" with a capital U, unlike the "Task updated"
        // shown after editing.
        waitForToast("Task Updated");
        assertEquals("Waiting for figures", task("1").get("emp_remark"));
    }

    @Test
    public void addThirdPartyFromThePhoneContacts() {
        // The contacts provider has to be registered under the contacts authority before the
        // dialog queries it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MyTaskActivity screen = myTasks("My Tasks");
        openDetails(screen, "Prepare budget").findViewById(R.id.btnAdd).performClick();
        Dialog party = latestDialog();
        InstantAutoComplete contacts = party.findViewById(R.id.spUser);
        waitUntil(() -> contacts.getAdapter() != null);
        // Picking contact 0 fills in the name, and the number comes through without its country
        // prefix, space and dash, as the ten-digit form.
        pick(contacts, 0);
        EditText number = party.findViewById(R.id.etNo);
        assertEquals("Vendor Co", ((EditText) party.findViewById(R.id.etName)).getText().toString());
        assertEquals("9876543210", number.getText().toString());

        // A five-digit number is refused with an error on the field, and nothing is saved until a
        // full number is entered.
        number.setText("98765");
        party.findViewById(R.id.btnUpdate).performClick();
        assertNotNull(number.getError()); // a short number is refused
        number.setText("9876543210");
        party.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Task Updated");
        assertEquals("Vendor Co", task("1").get("third_party"));
        assertEquals("9876543210", task("1").get("third_party_no"));
    }

    // ---- open an attachment -------------------------------------------------------------

    /** Taps the download of row i of the files and answers the text of the file the viewer is offered. */
    private static String downloaded(Activity screen, RecyclerView files, int i) throws Exception {
        // The download runs after the tap, so the test waits until the screen has started an
        // activity.
        row(files, i).findViewById(R.id.ivDownload).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_VIEW intent in EXTRA_INTENT, and that intent's data
        // path is the saved copy.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File saved = new File(view.getData().getPath());
        // The saved copy lies under a "VirtualOffice" path and has a non-empty name; its bytes are
        // returned for comparison.
        assertTrue(saved.getPath().contains("VirtualOffice"));
        assertFalse(saved.getName().isEmpty());
        return new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void openAttachmentDownloadsItAndOpensTheViewer() throws Exception {
        MyTaskActivity screen = myTasks("My Tasks");
        Dialog details = openDetails(screen, "Annual report");
        RecyclerView files = details.findViewById(R.id.rvAttachments);
        assertEquals(2, laidOut(files));
        assertEquals("notes.txt", ((TextView) row(files, 0).findViewById(R.id.tvName)).getText().toString());
        // Row 0 is "notes.txt", and its downloaded text must match the seeded file exactly,
        // including the trailing newline.
        assertEquals("Notes of the departments for the annual report.\n", downloaded(screen, files, 0)); // shipped with the seed

        // a second tap opens the saved file at once, without downloading it again
        row(files, 0).findViewById(R.id.ivDownload).performClick();
        // No wait is needed here, because the already saved file opens at once and the chooser is
        // recorded right away.
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertNotNull(again);
        assertTrue(((Intent) again.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getPath().contains("VirtualOffice"));
    }

    @Test
    public void attachmentsButtonOfATaskIGaveListsAndDownloadsItsFiles() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Tasks Details");
        // "Tasks Details" opens WorkStatusActivity, which lists heads for the tasks the admin gave
        // out.
        WorkStatusActivity status = Robolectric.buildActivity(WorkStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView heads = status.findViewById(R.id.rvData);
        waitUntil(() -> laidOut(heads) == 2); // the admin gave tasks 2 and 3
        int admin = 0;
        while (!"Admin User".contentEquals(((TextView) row(heads, admin).findViewById(R.id.tvHName)).getText())) admin++;
        // tv_pending opens PendingWorkViewActivity, which lists that head's pending tasks.
        row(heads, admin).findViewById(R.id.tv_pending).performClick();
        PendingWorkViewActivity pending = Robolectric.buildActivity(PendingWorkViewActivity.class, shadowOf(status).getNextStartedActivity()).setup().get();
        RecyclerView tasks = pending.findViewById(R.id.rvData);
        waitUntil(() -> laidOut(tasks) == 1);
        row(tasks, 0).findViewById(R.id.lnrOpen).performClick();
        // ivAttach in the task dialog opens a further dialog listing the task's attachments.
        latestDialog().findViewById(R.id.ivAttach).performClick();

        RecyclerView files = latestDialog().findViewById(R.id.rvAttachments);
        assertEquals(2, laidOut(files));
        // Row 1 is "plan.txt", so this downloads the second attachment, not the first.
        assertEquals("plan.txt", ((TextView) row(files, 1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Plan: collect the notes, then write the report.\n", downloaded(pending, files, 1));
    }

    /** Test stand-in for the phone's contacts provider: one contact with one number. */
    public static class PhoneContacts extends QueryOnlyProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries on a path that starts with /data/phones get one number row; any other query
            // gets the contact list.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"+91 98765-43210"});
                return phones;
            }
            // The single contact has id "7" and HAS_PHONE_NUMBER "1", the flag that leads the app
            // to ask for its numbers.
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            people.addRow(new Object[]{"7", "Vendor Co", "1"});
            return people;
        }
    }
}
