/*
 * Robolectric tests for the diary screens: My Diary and Phonebook folder and sub-folder grids, the
 * task list, the add and edit form, the local diary, and the alarm service that schedules saved
 * reminders. The navigation helpers build on one another: openFolders, then openOffice, then
 * openMeetings. Each builds the next activity from the intent the previous one recorded and waits
 * until its list shows the expected seed data. Tiles are found by their visible name, which means
 * laying out every row of a grid. The checks look at the stub server's tables, the DatabaseHelper
 * local store, toasts, dialogs and started intents, and poll wherever a server reply is needed.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.mydiary.AddDiaryActivity;
import com.weldetra.planboard.mydiary.DisplayDairyTaskNewActivity;
import com.weldetra.planboard.mydiary.DisplayDiaryActivity;
import com.weldetra.planboard.mydiary.DisplayMyDiaryFolderActivity;
import com.weldetra.planboard.mydiary.DisplayMyDiarySubFolderActivity;
import com.weldetra.services.EventDatesForAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shares the stub server's seed data: admin folders "Office" and "Home", and Office's "Meetings"
 * with two tasks.
 */
public class DiaryTest extends AppTestBase {

    @Before
    public void signIn() {
        // Every test runs as the admin, whose user_id 1 is checked on the rows it creates.
        signInAsAdmin();
    }

    @Test
    public void myDiaryFoldersAreListedAddedRenamedAndDeleted() {
        DisplayMyDiaryFolderActivity folders = openFolders("My Diary");
        RecyclerView grid = folders.findViewById(R.id.rvData);
        assertEquals(List.of("Office", "Home", "+"), names(grid)); // "Staff notes" belongs to user 2

        // The "+" tile is always the last one and opens the folder-name dialog.
        tile(grid, "+").performClick();
        nameDialog("Projects");
        waitUntil(() -> names(grid).contains("Projects"));
        // A new folder is stored under the signed-in admin, user_id 1.
        assertEquals("1", server.store().find("diary_folders", "folder", "Projects").get("user_id"));

        // A long press selects a tile, and ivEdit then opens the same dialog filled with the
        // current name.
        tile(grid, "Projects").performLongClick();
        folders.findViewById(R.id.ivEdit).performClick();
        assertEquals("Projects", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFolder)).getText().toString());
        nameDialog("Projects 2025");
        waitUntil(() -> names(grid).contains("Projects 2025"));

        tile(grid, "Projects 2025").performLongClick();
        folders.findViewById(R.id.ivDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !names(grid).contains("Projects 2025"));
        // Deleting a folder also removes its row on the server.
        assertNull(server.store().find("diary_folders", "folder", "Projects 2025"));
    }

    @Test
    public void myDiarySubFoldersAreListedAddedRenamedDeletedAndShared() {
        DisplayMyDiarySubFolderActivity office = openOffice();
        RecyclerView grid = office.findViewById(R.id.rvData);
        // The toolbar shows the name of the folder that was opened.
        assertEquals("Office", text(office, R.id.tvToolbarTitle));

        tile(grid, "+").performClick();
        nameDialog("Travel");
        waitUntil(() -> names(grid).contains("Travel"));
        // The new sub-folder is stored under Office's folder id, 1.
        assertEquals("1", server.store().find("diary_sub_folders", "sub_folder", "Travel").get("f_id"));

        tile(grid, "Travel").performLongClick();
        office.findViewById(R.id.ivEdit).performClick();
        nameDialog("Travel plans");
        waitUntil(() -> names(grid).contains("Travel plans"));

        tile(grid, "Travel plans").performLongClick();
        office.findViewById(R.id.ivDelete).performClick();
        // Deleting a sub-folder is confirmed through a custom dialog's tvDialogok, unlike the
        // folder screen's AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogok).performClick();
        waitUntil(() -> !names(grid).contains("Travel plans"));
        assertNull(server.store().find("diary_sub_folders", "sub_folder", "Travel plans"));

        tile(grid, "Meetings").performLongClick();
        office.findViewById(R.id.ivShare).performClick();
        // Polled, because the click is not expected to record the share intent before it returns.
        Intent share = waitForStarted(office);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text numbers each task of the sub-folder under its folder name.
        assertTrue(text, text.contains("Folder Name-> Meetings") && text.contains("1.Task - Board meeting")
                && text.contains("2.Task - Staff review"));
    }

    @Test
    public void phonebookFoldersAndSubFoldersUseThePhonebookMethods() {
        DisplayMyDiaryFolderActivity folders = openFolders("Phonebook");
        RecyclerView grid = folders.findViewById(R.id.rvData);
        // The Phonebook entry shows a separate set of folders from My Diary.
        assertEquals(List.of("Suppliers", "+"), names(grid));
        tile(grid, "+").performClick();
        nameDialog("Transport");
        waitUntil(() -> names(grid).contains("Transport"));
        // A Phonebook folder goes to ph_folders, and nothing is written to diary_folders.
        assertNotNull(server.store().find("ph_folders", "folder", "Transport"));
        assertNull(server.store().find("diary_folders", "folder", "Transport"));

        tile(grid, "Suppliers").performClick();
        DisplayMyDiarySubFolderActivity suppliers = next(folders, DisplayMyDiarySubFolderActivity.class);
        RecyclerView subGrid = suppliers.findViewById(R.id.rvData);
        waitUntil(() -> names(subGrid).equals(List.of("Printers", "+")));
        tile(subGrid, "+").performClick();
        nameDialog("Paper");
        waitUntil(() -> names(subGrid).contains("Paper"));
        // The new phonebook sub-folder is stored under Suppliers' folder id, 1.
        assertEquals("1", server.store().find("ph_sub_folders", "sub_folder", "Paper").get("f_id"));

        tile(subGrid, "Printers").performLongClick();
        suppliers.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogok).performClick();
        // After the deletion only the new "Paper" tile remains before "+".
        waitUntil(() -> names(subGrid).equals(List.of("Paper", "+")));

        tile(subGrid, "Paper").performClick();
        Intent tasks = shadowOf(suppliers).getNextStartedActivity();
        // The class is named as a string because the test does not use the type itself.
        assertEquals("com.weldetra.planboard.mydiary.DisplayPhonebookTaskActivity", tasks.getComponent().getClassName());
        // The task screen gets the sub-folder's server id and its name in extras.
        assertEquals(server.store().find("ph_sub_folders", "sub_folder", "Paper").get("sf_id"), tasks.getStringExtra("sf_id"));
        assertEquals("Paper", tasks.getStringExtra("sub_folder_name"));
    }

    @Test
    public void diaryTaskIsAddedWithInstructionsReminderAndRepeat() {
        DisplayDairyTaskNewActivity meetings = openMeetings();
        meetings.findViewById(R.id.fbAdd).performClick();
        AddDiaryActivity add = next(meetings, AddDiaryActivity.class);
        ((EditText) add.findViewById(R.id.etTitle)).setText("Visit bank");

        // The instructions row opens AddNotesActivity, and the notes come back in the "data"
        // extra.
        add.findViewById(R.id.lnrINst).performClick();
        Intent notes = shadowOf(add).getNextStartedActivity();
        assertEquals(AddNotesActivity.class.getName(), notes.getComponent().getClassName());
        shadowOf(add).receiveResult(notes, Activity.RESULT_OK, new Intent().putExtra("data", "Take the cheque book"));

        // Next year keeps the reminder in the future whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Picks the 20th of month 5 at 9:30; the stored date shows that month as "05".
        pickReminder(add, year, 5, 20, 9, 30);
        add.findViewById(R.id.tvRepeat).performClick();
        // The weekly repeat is chosen in the repeat dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWeek).performClick();

        // ivSettings saves the form, and the screen finishes once the server has accepted the
        // task.
        add.findViewById(R.id.ivSettings).performClick();
        waitUntil(add::isFinishing);
        assertEquals("Task added", ShadowToast.getTextOfLatestToast());
        Map<String, String> row = server.store().find("diary_tasks", "title", "Visit bank");
        assertEquals("1", row.get("sf_id"));
        assertEquals("Take the cheque book", row.get("ins"));
        // The server stores the reminder in the form year-month-day with a 24-hour time and
        // seconds.
        assertEquals(year + "-05-20 09:30:00", row.get("remain"));

        // The local copy keeps the reminder as month-day-year with a 12-hour time, and "0" selects
        // pending tasks.
        DiaryTaskBean local = new DatabaseHelper(app()).selectTaskDiary("0").get(0);
        assertEquals("Visit bank", local.getTask_title());
        assertEquals("05-20-" + year + " 09:30 AM", local.getTask_alarm());
        // Saving starts the service that schedules reminders.
        assertEquals(EventDatesForAlarmService.class.getName(), shadowOf(add).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void savedRemindersAreSetAndShowTheTaskWhenTheyCome() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app());
        // Same pattern as the local store uses for reminders, so the strings below look like saved
        // ones.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
        Calendar future = Calendar.getInstance();
        future.add(Calendar.MONTH, 2);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        String pastDate = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(past.getTime());
        // as AddDiaryActivity saves them: title, "reminder date time", notes, date, repeat, yyyy-MM-dd date
        db.insertTaskDiary("Pay rent", format.format(future.getTime()), "Cash", pastDate, "Never", "2020-01-01");
        // A daily reminder in the past must still get an alarm, for its next occurrence.
        db.insertTaskDiary("Water plants", pastDate + " 07:15 AM", "", pastDate, "Every Day", "2020-01-01");
        // A one-time reminder in the past and a blank reminder should both get no alarm.
        db.insertTaskDiary("Old call", pastDate + " 08:00 AM", "", pastDate, "Never", "2020-01-01");
        db.insertTaskDiary("No reminder", " ", "", pastDate, "Never", "2020-01-01");

        // Creates the service and sends one start command, with flags 0 and startId 1.
        Robolectric.buildService(EventDatesForAlarmService.class).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Only "Pay rent" (future) and "Water plants" (daily) are scheduled.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm rent = alarmFor(alarms, "Pay rent");
        // The format has no seconds, so formatting and parsing the future time drops them, as the
        // service does.
        assertEquals(format.parse(format.format(future.getTime())).getTime(), rent.getTriggerAtMs());
        ShadowAlarmManager.ScheduledAlarm plants = alarmFor(alarms, "Water plants");
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(plants.getTriggerAtMs());
        // The daily alarm keeps the stored 07:15.
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, next.get(Calendar.MINUTE));
        long wait = plants.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        // The next daily occurrence lies no more than one day ahead.
        assertTrue(String.valueOf(wait), wait > 0 && wait <= AlarmManager.INTERVAL_DAY);

        // Firing sends the alarm's pending intent.
        alarms.fireAlarm(rent);
        // The receiver's notification is posted on the main looper, so the looper must run first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's title is the task title and its text is the task notes.
        assertEquals("Pay rent", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        assertEquals("Cash", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void diaryTasksAreSearchedEditedSharedAndDeleted() {
        DatabaseHelper db = new DatabaseHelper(app());
        db.insertTaskDiary("Board meeting", "03-09-2025 10:00 AM", "Bring the budget", "03-10-2025", "Never", "2025-03-10"); // the local copy kept when it was added
        DisplayDairyTaskNewActivity meetings = openMeetings();
        RecyclerView list = meetings.findViewById(R.id.rvData);
        meetings.findViewById(R.id.ivSearch).performClick();
        ((EditText) meetings.findViewById(R.id.etSearch)).setText("staff");
        // Matching ignores case: "staff" finds only "Staff review", and this happens as the text
        // changes, with no wait.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) meetings.findViewById(R.id.etSearch)).setText("");
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping a row shows the action menu.
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, meetings.findViewById(R.id.lnrMenu).getVisibility());
        meetings.findViewById(R.id.ivEdit).performClick();
        AddDiaryActivity edit = next(meetings, AddDiaryActivity.class);
        // Polled until the form has been filled with the task.
        waitUntil(() -> text(edit, R.id.etTitle).equals("Board meeting"));
        assertEquals("03-10-2025", text(edit, R.id.tvDate));
        assertEquals("03-09-2025", text(edit, R.id.tvRemindDate));
        // The reminder is split into a date field and a time field.
        assertEquals("10:00 AM", text(edit, R.id.tvRemind));
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Board meeting moved");
        edit.findViewById(R.id.ivSettings).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Task updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Board meeting moved", server.store().find("diary_tasks", "t_id", "1").get("title"));
        // The server reminder is built from the form fields, in the server's format.
        assertEquals("2025-03-09 10:00:00", server.store().find("diary_tasks", "t_id", "1").get("remain"));
        // The local copy keeps its original date after the edit.
        assertEquals("2025-03-10", db.selectTaskDiary("0").get(0).getOrgDate());

        DisplayDairyTaskNewActivity again = openMeetings(); // the list as the screen shows it after the edit
        RecyclerView shown = again.findViewById(R.id.rvData);
        row(shown, 0).performClick();
        row(shown, 1).performClick(); // rows 0 and 1 flagged
        again.findViewById(R.id.ivShare).performClick();
        String text = waitForStarted(again).getStringExtra(Intent.EXTRA_TEXT);
        // Both flagged tasks are shared in list order, the first with its new title.
        assertTrue(text, text.contains("1.Task - Board meeting moved") && text.contains("2.Task - Staff review"));

        again.findViewById(R.id.ivDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled until the server's reply is shown as a toast.
        waitUntil(() -> "Delete successful".equals(ShadowToast.getTextOfLatestToast()));
        // After deleting both rows, no task is left in sub-folder 1 on the server.
        assertTrue(server.store().where("diary_tasks", "sf_id", "1").isEmpty());
    }

    @Test
    public void localDiaryMarksDoneUndoesAndDeletes() {
        DatabaseHelper db = new DatabaseHelper(app());
        // A single space is how a task with no reminder is stored.
        db.insertTaskDiary("Call plumber", " ", "Kitchen tap", "03-04-2025", "Never", "2025-03-04");
        db.insertTaskDiary("Buy paint", " ", "", "03-05-2025", "Never", "2025-03-05");
        // The Local Diary entry reads only the local store.
        DisplayDiaryActivity diary = next(home("Local Diary"), DisplayDiaryActivity.class);
        RecyclerView list = diary.findViewById(R.id.rvData);
        // The title is shown in upper case.
        assertEquals("CALL PLUMBER", text(row(list, 0), R.id.tvTask));

        row(list, 0).findViewById(R.id.tvDone).performClick();
        assertEquals("Task completed", ShadowToast.getTextOfLatestToast());
        // Marking a task done moves it to the "1" set of the local store.
        assertEquals("Call plumber", db.selectTaskDiary("1").get(0).getTask_title());

        // The Completed tab lists done tasks, and its button becomes "Undo".
        diary.findViewById(R.id.lnrComplete).performClick();
        assertEquals("Undo", text(row(list, 0), R.id.tvDone));
        row(list, 0).findViewById(R.id.tvDone).performClick();
        // Undo brings the task back, so both tasks are pending again.
        assertEquals(2, db.selectTaskDiary("0").size());

        diary.findViewById(R.id.lnrPending).performClick();
        // After ivSettings, the list shows check boxes and fbAdd deletes the checked rows.
        diary.findViewById(R.id.ivSettings).performClick(); // delete mode
        // Row 1 is "Buy paint", so "Call plumber" stays.
        row(list, 1).findViewById(R.id.ivCheck).performClick();
        diary.findViewById(R.id.fbAdd).performClick();
        // btnPos confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();
        assertEquals("Task deleted", ShadowToast.getTextOfLatestToast());
        List<DiaryTaskBean> left = db.selectTaskDiary("0");
        assertEquals(1, left.size());
        assertEquals("Call plumber", left.get(0).getTask_title());
    }

    @Test
    public void emptyFolderNameIsRefusedAndAFailedAddReported() {
        DisplayMyDiarySubFolderActivity office = openOffice();
        RecyclerView grid = office.findViewById(R.id.rvData);
        tile(grid, "+").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFolder)).setText("   ");
        // A name made only of spaces is refused with an error on the field, and the dialog stays
        // open.
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals("Please Enter Folder Name", ((EditText) dialog.findViewById(R.id.etFolder)).getError().toString());
        assertTrue(dialog.isShowing());

        // The next add is refused by the server.
        server.replace(StubServer.WEBSERVICE, "insert_dairy_sub_folder", p -> Json.fail("refused"));
        ((EditText) dialog.findViewById(R.id.etFolder)).setText("Travel");
        dialog.findViewById(R.id.tvOk).performClick();
        waitUntil(() -> "Folder not Added".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add leaves no row on the server.
        assertNull(server.store().find("diary_sub_folders", "sub_folder", "Travel"));
    }

    @Test
    public void taskFormChecksItsFieldsAndStaysOpenWhenTheServerRefuses() {
        DisplayDairyTaskNewActivity meetings = openMeetings();
        meetings.findViewById(R.id.fbAdd).performClick();
        AddDiaryActivity add = next(meetings, AddDiaryActivity.class);
        // Saving with no title stops at the title check.
        add.findViewById(R.id.ivSettings).performClick();
        assertEquals("Enter title", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etTitle)).setText("Visit bank");
        ((TextView) add.findViewById(R.id.tvRemindDate)).setText("05-20-2030");
        // A reminder date without a time is refused.
        add.findViewById(R.id.ivSettings).performClick();
        assertEquals("Select reminder time", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.tvRemindDate)).setText("");
        // With the date cleared, no time is needed, so the form gets as far as the server, which
        // is set to refuse.
        server.replace(StubServer.WEBSERVICE, "insert_dairy_task", p -> Json.fail("refused"));
        add.findViewById(R.id.ivSettings).performClick();
        waitUntil(() -> "Task not added".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the form stays open, so the user can try again.
        assertFalse(add.isFinishing());
        assertNull(server.store().find("diary_tasks", "title", "Visit bank"));
        // the local copy is saved before the server answers, as the screen does
        assertEquals("Visit bank", new DatabaseHelper(app()).selectTaskDiary("0").get(0).getTask_title());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static HomeActivity home(String entry) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tapHome records the started entry screen on the returned HomeActivity, and callers read
        // it from there.
        tapHome(home, entry);
        return home;
    }

    /** The folder grid from its HomeActivity entry, once loaded. */
    private static DisplayMyDiaryFolderActivity openFolders(String entry) {
        DisplayMyDiaryFolderActivity folders = next(home(entry), DisplayMyDiaryFolderActivity.class);
        // The "+" tile appears only once the list has loaded.
        waitUntil(() -> names(folders.findViewById(R.id.rvData)).contains("+"));
        return folders;
    }

    /** My Diary → folder "Office", once its sub-folders are loaded. */
    private static DisplayMyDiarySubFolderActivity openOffice() {
        DisplayMyDiaryFolderActivity folders = openFolders("My Diary");
        tile(folders.findViewById(R.id.rvData), "Office").performClick();
        DisplayMyDiarySubFolderActivity office = next(folders, DisplayMyDiarySubFolderActivity.class);
        // Waits for the exact seeded list, so a partial load is not used.
        waitUntil(() -> names(office.findViewById(R.id.rvData)).equals(List.of("Meetings", "Accounts", "+")));
        return office;
    }

    /** My Diary → Office → sub-folder "Meetings", once its two tasks are loaded. */
    private static DisplayDairyTaskNewActivity openMeetings() {
        DisplayMyDiarySubFolderActivity office = openOffice();
        tile(office.findViewById(R.id.rvData), "Meetings").performClick();
        DisplayDairyTaskNewActivity meetings = next(office, DisplayDairyTaskNewActivity.class);
        RecyclerView list = meetings.findViewById(R.id.rvData);
        // The adapter is null until the first load, which would make the count fail.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Meetings", text(meetings, R.id.tvTitle));
        return meetings;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next recorded start and checks both that one exists and which screen it is
        // before building it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent waitForStarted(Activity activity) {
        // A one-element array lets the lambda store the intent it polled.
        Intent[] started = new Intent[1];
        // Assigning inside the condition keeps the intent, because each read removes it from the
        // shadow's queue.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Types into the open folder-name dialog and taps its OK. */
    private static void nameDialog(String name) {
        // The dialog the last tap opened is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFolder)).setText(name);
        dialog.findViewById(R.id.tvOk).performClick();
    }

    private static void pickReminder(AddDiaryActivity add, int year, int month, int day, int hour, int minute) {
        // The reminder needs both a date and a time; picking only a date is refused when saving.
        pickDate(add.findViewById(R.id.tvRemindDate), year, month, day);
        pickTime(add.findViewById(R.id.tvRemind), hour, minute);
    }

    private static View layout(RecyclerView rv) {
        // Measured to a fixed size so that holders exist for every tile these grids show.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        layout(rv);
        // Gives null, and so fails here, for a position with no laid-out holder.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tile names of a folder grid, in order ("+" for the add tile). */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Before the first load the grid has no adapter, and this gives an empty list, so polling
        // keeps waiting.
        if (grid.getAdapter() == null) return names;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each tile's name is its tvFolder text, "+" included.
            names.add(text(row(grid, i), R.id.tvFolder));
        }
        return names;
    }

    private static View tile(RecyclerView grid, String name) {
        // An unknown name gives position -1, which has no holder, so the test fails here.
        return row(grid, names(grid).indexOf(name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String title) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The shadow keeps the intent wrapped in the alarm's pending intent; its "title" extra
            // names the task.
            if (title.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"))) return alarm;
        }
        // An AssertionError makes a missing alarm a readable failure.
        throw new AssertionError("no alarm for " + title);
    }
}
