/*
 * Robolectric tests drive the phonebook call-task screens against a stub server whose store the
 * tests read and change directly, so each check can cover both the UI and the rows the app wrote.
 * Helpers open a sub-folder, a contact or the Call Tasks tabs and wait until their lists hold the
 * expected counts. Tests then tap rows, toolbars and dialogs and assert on started intents, toasts
 * and store rows. A screen opened over another goes through over(), which pauses and stops the
 * lower one, and backTo() later restarts and resumes it before its list is read again.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.fragments.ThirdPartyWorkCompletedFragment;
import com.weldetra.fragments.ThirdPartyWorkPending;
import com.weldetra.planboard.mydiary.DisplayPhonebookSubTaskActivity;
import com.weldetra.planboard.mydiary.DisplayPhonebookTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phonebook and third-party call tasks: a phonebook sub-folder's contacts (as the diary area's
 * sub-folder list opens it), one contact's call tasks, the Call Tasks tabs from HomeActivity and
 * the call tasks shown over a call.
 */
public class PhonebookTest extends AppTestBase {

    /**
     * Runs before every test, so each screen opens signed in; later checks expect this user to be
     * recorded as 1 in create_by and modify_by.
     */
    @Before
    public void signIn() {
        signInAsAdmin();
    }

    /** The sub-folder screen as the diary area's sub-folder adapter opens it (seed sub-folder 1). */
    private static ActivityController<DisplayPhonebookTaskActivity> openFolder() {
        // These two extras match what the diary's sub-folder adapter sends, and the title
        // assertion later expects the Suppliers name given here.
        Intent intent = new Intent(app(), DisplayPhonebookTaskActivity.class)
                .putExtra("sf_id", "1").putExtra("sub_folder_name", "Suppliers");
        ActivityController<DisplayPhonebookTaskActivity> folder = Robolectric.buildActivity(DisplayPhonebookTaskActivity.class, intent).setup();
        // setup() runs the lifecycle through resume, but the rows arrive asynchronously, so the
        // helper waits for the seed's two contacts; count gives -1 while no adapter is set, so the
        // wait cannot pass early.
        waitUntil(() -> count(folder.get().findViewById(R.id.rvWork)) == 2);
        return folder;
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // -1 marks a list with no adapter yet, kept apart from an empty list's 0, so a wait for 0
        // passes only once an adapter exists.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The list laid out so its rows exist. */
    private static RecyclerView laidOut(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1000 by 4000 pixels, which gives view holders to the few rows these tests use.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static View row(View list, int position) {
        // A position with no laid-out holder yields null here, and reading itemView then throws
        // NullPointerException.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The contact row showing that name (the local lists come grouped, in the database's order). */
    private static View rowNamed(View list, String name) {
        // count and the layout are redone on each pass; the first row with a matching name wins,
        // and when none matches the test fails with an AssertionError naming the contact.
        for (int i = 0; i < count(list); i++) {
            if (name.equals(text(row(list, i), R.id.tvHName))) return row(list, i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        // The shadow hands out each started intent once, so repeated calls return later starts in
        // turn; a null means the tap started nothing, which fails the test here.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Opens the screen the app started over the one below, which pauses as on a phone. */
    private static <T extends Activity> T over(ActivityController<?> below, Intent intent, Class<T> type) {
        // Checks that the intent targets the expected class before building it, then stops the
        // lower screen as the system would before the new one covers it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        below.pause().stop();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void backTo(ActivityController<?> below) {
        // restart then resume brings the stopped screen back to the foreground, so its restart and
        // resume callbacks run before the test reads it again.
        below.restart().resume();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps Save and waits for the form to close with the toast. */
    private static void save(Activity form, String toast) {
        // The save reaches the stub server asynchronously, so the test waits for the form to
        // finish before comparing the latest toast, such as Task added or Task updated.
        form.findViewById(R.id.btnSave).performClick();
        waitUntil(form::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void waitForToast(String toast) {
        // Polls because the toast appears only after the server's answer is handled.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses the positive button of the most recent AndroidX AlertDialog, the confirmation shown
     * before a delete.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** YES of the app's popup_message_window confirmations. */
    private static void yesOnPopup() {
        // The popup layout carries its own btnPos view rather than dialog buttons, so the button
        // is found by id on the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();
    }

    private Map<String, String> task(String id) {
        // Reads the ph_tasks row with that t_id; tests use a null result to prove a task was
        // deleted.
        return server.store().find("ph_tasks", "t_id", id);
    }

    @Test
    public void subFolderContactsShareDialEditAddAndDeleteByName() {
        // Gives task 3 a reminder timestamp, which the edit form must show in month-day-year form
        // and keep unchanged through the save.
        server.store().update("ph_tasks", "t_id", "3", Map.of("remain", "2027-02-14 11:15:00"));
        ActivityController<DisplayPhonebookTaskActivity> controller = openFolder();
        DisplayPhonebookTaskActivity folder = controller.get();
        View list = folder.findViewById(R.id.rvWork);
        assertEquals("Suppliers", text(folder, R.id.tvTitle));
        // Ravi Kumar comes first with a badge of 3 tasks, and the second row, Asha Patel, shows
        // both of her numbers joined by a comma.
        assertEquals("Ravi Kumar", text(row(list, 0), R.id.tvHName));
        assertEquals("3", text(row(list, 0), R.id.tvNoti));
        assertEquals("9800000002,9800000003", text(row(list, 1), R.id.tvHNo));

        // A long press selects the row and shows the action menu; the shared text must name the
        // folder and Asha but not Ravi, so only the selected contact is shared.
        row(list, 1).performLongClick();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.lnrMenu).getVisibility());
        folder.findViewById(R.id.ivShare).performClick();
        String shared = next(folder).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Suppliers") && shared.contains("Head Name - Asha Patel") && !shared.contains("Ravi"));

        // With two numbers, the call button opens a picker titled with the contact's name; tapping
        // the second number dials it with the +91 prefix, so 9800000003 becomes tel:+919800000003,
        // and the picker closes.
        folder.findViewById(R.id.ivCall1).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertEquals("Asha Patel", ((TextView) numbers.findViewById(R.id.tvTitle)).getText().toString());
        row(numbers.findViewById(R.id.rvStaffL), 1).performClick();
        Intent dial = next(folder);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919800000003", dial.getDataString());
        assertFalse(numbers.isShowing());

        // Edit passes the selected contact's task id 3; the form is filled from that task, and the
        // reminder date fills in asynchronously, hence the wait on its text.
        folder.findViewById(R.id.ivEdit).performClick();
        Intent editIntent = next(folder);
        assertEquals("3", editIntent.getStringExtra("id"));
        AddThirdPartyWorkActivity edit = over(controller, editIntent, AddThirdPartyWorkActivity.class);
        assertEquals("Book the hall", text(edit, R.id.etTitle));
        assertEquals("Asha Patel", text(edit, R.id.etName));
        waitUntil(() -> text(edit, R.id.tvRemindDate).equals("02-14-2027"));
        type(edit, R.id.etTitle, "Book the big hall");
        save(edit, "Task updated");
        // The saved row gets the new title, keeps the untouched remain timestamp and records user
        // 1 as modify_by.
        assertEquals("Book the big hall", task("3").get("title"));
        assertEquals("2027-02-14 11:15:00", task("3").get("remain"));
        assertEquals("1", task("3").get("modify_by"));
        backTo(controller);

        // Add from a sub-folder stores the new task under that sub-folder, sf_id 1, with create_by
        // 1, and the list grows from 2 to 3 contacts.
        folder.findViewById(R.id.ivAdd).performClick();
        AddThirdPartyWorkActivity add = over(controller, next(folder), AddThirdPartyWorkActivity.class);
        type(add, R.id.etName, "Kiran Rao");
        type(add, R.id.etMobile, "9800000009");
        type(add, R.id.etTitle, "Quote for chairs");
        type(add, R.id.etIns, "Ask for 40 chairs");
        save(add, "Task added");
        Map<String, String> added = server.store().find("ph_tasks", "name", "Kiran Rao");
        assertEquals("1", added.get("sf_id"));
        assertEquals("Quote for chairs", added.get("title"));
        assertEquals("1", added.get("create_by"));
        backTo(controller);
        waitUntil(() -> count(list) == 3);

        // Deleting the selected Ravi row removes every ph_tasks row with his name while both of
        // Asha's remain, leaving two contacts with Asha first.
        row(list, 0).performLongClick();
        folder.findViewById(R.id.ivDelete).performClick();
        yes();
        waitForToast("Task removed");
        assertTrue(server.store().where("ph_tasks", "name", "Ravi Kumar").isEmpty());
        assertEquals(2, server.store().where("ph_tasks", "name", "Asha Patel").size());
        waitUntil(() -> count(list) == 2);
        assertEquals("Asha Patel", text(row(list, 0), R.id.tvHName));
    }

    /** A contact row of the sub-folder opens its call tasks. */
    private static ActivityController<DisplayPhonebookSubTaskActivity> openRavi() {
        // Tapping the first contact starts the contact screen with the name Ravi Kumar; the folder
        // is stopped before the new screen is built, and the wait expects Ravi's three tasks.
        ActivityController<DisplayPhonebookTaskActivity> folder = openFolder();
        row(folder.get().findViewById(R.id.rvWork), 0).performClick();
        Intent intent = next(folder.get());
        assertEquals("Ravi Kumar", intent.getStringExtra("name"));
        folder.pause().stop();
        ActivityController<DisplayPhonebookSubTaskActivity> contact = Robolectric.buildActivity(DisplayPhonebookSubTaskActivity.class, intent).setup();
        waitUntil(() -> count(contact.get().findViewById(R.id.rvData)) == 3);
        return contact;
    }

    @Test
    public void contactTasksSmsShareCompleteAndDeleteSeveral() {
        DisplayPhonebookSubTaskActivity contact = openRavi().get();
        View list = contact.findViewById(R.id.rvData);
        assertEquals("Ravi Kumar", text(contact, R.id.tvTitle));
        // Task rows show titles in upper case, while the details dialog below shows the stored
        // Confirm delivery.
        assertEquals("CONFIRM DELIVERY", text(row(list, 0), R.id.tvTitle));

        row(list, 0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Confirm delivery", ((TextView) details.findViewById(R.id.tvTitle1)).getText().toString());
        // The SMS goes through a confirmation popup; the stub's sms table then gets one row
        // addressed to Ravi's number 9800000001 with the task in its message.
        details.findViewById(R.id.ivMsg).performClick();
        yesOnPopup();
        waitUntil(() -> !server.store().rows("sms").isEmpty());
        Map<String, String> sms = server.store().rows("sms").get(0);
        assertEquals("9800000001", sms.get("mobile"));
        assertTrue(sms.get("message"), sms.get("message").contains("Task : Confirm delivery"));

        // Sharing to a user opens an AlertDialog whose user list fills asynchronously, so the test
        // waits first for the dialog with rvUsers and then for its rows; picking the first user
        // writes a chat from user 1.
        details.findViewById(R.id.ivOwn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rvUsers) != null);
        View users = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rvUsers);
        waitUntil(() -> count(users) > 0);
        row(users, 0).performClick();
        waitUntil(() -> !server.store().rows("chats").isEmpty());
        Map<String, String> chat = server.store().rows("chats").get(0);
        assertEquals("1", chat.get("from_id"));
        assertTrue(chat.get("msg"), chat.get("msg").contains("Task : Confirm delivery"));
        waitForToast("Shared");

        // Completing task 1 sets its task_status to True on the server and drops it from this
        // list, leaving 2 of the 3 rows.
        details.findViewById(R.id.ivComplete).performClick();
        yesOnPopup();
        waitForToast("Task completed");
        assertEquals("True", task("1").get("task_status"));
        assertEquals(2, count(list));

        // A long press on row 0 starts the selection and a tap on row 1 adds to it; edit opens the
        // later row, task 5 Collect samples, while delete removes both tasks 2 and 5 and leaves
        // the completed task 1.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        contact.findViewById(R.id.ivEdit).performClick();
        Intent edit = next(contact);
        assertEquals("5", edit.getStringExtra("id"));
        assertEquals("Collect samples", edit.getStringExtra("title"));
        contact.findViewById(R.id.ivDelete).performClick();
        yes();
        waitForToast("Task removed");
        assertNull(task("2"));
        assertNull(task("5"));
        assertNotNull(task("1"));
        waitUntil(() -> count(list) == 0);
    }

    /** Opens the Call Tasks tabs the way HomeActivity's entry does, and waits for both lists. */
    private static ActivityController<ThirdPartyWorkTabActivity> openTabsFromHome() {
        // The Call Tasks entry on HomeActivity must start ThirdPartyWorkTabActivity; the wait then
        // expects two contacts in the pending tab and one in the completed tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Call Tasks");
        Intent intent = next(home);
        assertEquals(ThirdPartyWorkTabActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ThirdPartyWorkTabActivity> tabs = Robolectric.buildActivity(ThirdPartyWorkTabActivity.class, intent).setup();
        assertNotNull(tabs.get().findViewById(R.id.etSearch));
        waitUntil(() -> count(list(tabs.get(), ThirdPartyWorkPending.class)) == 2
                && count(list(tabs.get(), ThirdPartyWorkCompletedFragment.class)) == 1);
        return tabs;
    }

    private static View list(ThirdPartyWorkTabActivity tabs, Class<? extends Fragment> type) {
        // Returns the rvWork list of the first attached fragment of the given class; the
        // fragment's view must already exist, so this is only called after setup.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.rvWork);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void pendingAndCompletedTabsSyncAddAndEdit() {
        ActivityController<ThirdPartyWorkTabActivity> controller = openTabsFromHome();
        ThirdPartyWorkTabActivity tabs = controller.get();
        View pending = list(tabs, ThirdPartyWorkPending.class);
        View completed = list(tabs, ThirdPartyWorkCompletedFragment.class);
        // Pending badges count each contact's open tasks, 3 for Ravi and 1 for Asha, and the
        // completed tab lists Asha with her one done task.
        assertEquals("3", text(rowNamed(pending, "Ravi Kumar"), R.id.tvNoti));
        assertEquals("1", text(rowNamed(pending, "Asha Patel"), R.id.tvNoti));
        assertEquals("Asha Patel", text(row(completed, 0), R.id.tvHName));
        assertEquals("1", text(row(completed, 0), R.id.tvNoti));

        // A tap on a completed contact shows its done tasks in a dialog rather than opening a
        // screen; the dialog is cancelled so it does not cover the next tap.
        row(completed, 0).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        View doneTasks = done.findViewById(R.id.rvData);
        assertEquals(1, count(doneTasks));
        assertEquals("SEND MENU", text(row(doneTasks, 0), R.id.tvTitle));
        done.cancel();

        ((View) pending.getParent()).findViewById(R.id.ivAdd).performClick();
        // The add button is reached through the pending list's parent, and the form opened from
        // the tabs is titled Add Call Task.
        AddThirdPartyWorkActivity add = over(controller, next(tabs), AddThirdPartyWorkActivity.class);
        assertEquals("Add Call Task", add.getTitle().toString());
        type(add, R.id.etName, "Kiran Rao");
        type(add, R.id.etMobile, "9800000009");
        type(add, R.id.etTitle, "Quote for chairs");
        // The picked date and time are stored as one year-month-day hour:minute:second value, and
        // with no sub-folder the stored sf_id is empty.
        pickDate(add.findViewById(R.id.tvRemindDate), 2031, 1, 20);
        pickTime(add.findViewById(R.id.tvRemind), 15, 45);
        save(add, "Task added");
        Map<String, String> added = server.store().find("ph_tasks", "name", "Kiran Rao");
        assertEquals("", added.get("sf_id"));
        assertEquals("2031-01-20 15:45:00", added.get("remain"));
        backTo(controller);
        waitUntil(() -> count(pending) == 3);
        // The new contact opens its own task screen with its one task, and a long press selects
        // that task so edit can be pressed.
        rowNamed(pending, "Kiran Rao").performClick();
        Intent contactIntent = next(tabs);
        DisplayPhonebookSubTaskActivity contact = over(controller, contactIntent, DisplayPhonebookSubTaskActivity.class);
        View tasks = contact.findViewById(R.id.rvData);
        waitUntil(() -> count(tasks) == 1);
        row(tasks, 0).performLongClick();
        contact.findViewById(R.id.ivEdit).performClick();
        Intent editIntent = next(contact);
        // The edit intent splits the reminder for the form into a month-day-year date and a
        // 12-hour time, so 15:45 is passed as 03:45 PM.
        assertEquals("01-20-2031", editIntent.getStringExtra("remain_date"));
        assertEquals("03:45 PM", editIntent.getStringExtra("remain_time"));
        // Built without over(), so the contact screen below is not stopped; only the saved row and
        // the tabs are checked afterwards.
        AddThirdPartyWorkActivity edit = Robolectric.buildActivity(AddThirdPartyWorkActivity.class, editIntent).setup().get();
        assertEquals("Update Call Task", edit.getTitle().toString());
        type(edit, R.id.etIns, "Ask for 60 chairs");
        type(edit, R.id.etName, "Kiran R. Rao");
        save(edit, "Task updated");
        // Changing the name and notes leaves the stored remain timestamp exactly as it was first
        // saved.
        assertEquals("Ask for 60 chairs", task(added.get("t_id")).get("ins"));
        assertEquals("2031-01-20 15:45:00", task(added.get("t_id")).get("remain"));
        // the pending tab, read from the local table, lists the task under the new name
        backTo(controller);
        assertEquals("1", text(rowNamed(pending, "Kiran R. Rao"), R.id.tvNoti));
    }

    @Test
    public void tabsLeftBeforeTheirSyncAnswersKeepNoReceiver() {
        // A latch blocks AsyncTask's serial executor, so any sync task the tabs queue cannot run
        // until the screen is paused; releasing it and settling lets that work finish afterwards,
        // and no receiver for the REFRESH_PAGE action may stay registered with the application.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<ThirdPartyWorkTabActivity> tabs = Robolectric.buildActivity(ThirdPartyWorkTabActivity.class).setup();
        tabs.pause();
        hold.countDown();
        settle();
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("com.weldetra.planboard.REFRESH_PAGE")));
    }

    private static View overlay() {
        // Searches the views added to the window manager's shadow for one holding tvOverlayTitle;
        // null means no call overlay is showing.
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.tvOverlayTitle) != null) return v;
        }
        return null;
    }

    private static void call(String state, String number) {
        // Broadcasts a phone state change with the given state and number, then idles the main
        // looper so receivers run, and any views they add exist, before this returns.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void callWithPendingTasksShowsThemOverTheCall() {
        // Overlay drawing is granted so the app may show its view over the call.
        openTabsFromHome(); // the tabs' sync fills the local call task table
        ShadowSettings.setCanDrawOverlays(true);

        // A number matching no stored task shows nothing, while Ravi's +91 number shows his name
        // and number with his three tasks, numbered from 1 and each with its note.
        call(TelephonyManager.EXTRA_STATE_RINGING, "+91 98000 00009");
        assertNull(overlay());

        call(TelephonyManager.EXTRA_STATE_RINGING, "+919800000001");
        View shown = overlay();
        assertNotNull(shown);
        assertEquals("Ravi Kumar - 9800000001", text(shown, R.id.tvOverlayTitle));
        View tasks = shown.findViewById(R.id.rvOverlayTasks);
        assertEquals(3, count(tasks));
        assertEquals("1. Confirm delivery", text(row(tasks, 0), R.id.tvTask));
        assertEquals("Ask about the parcel", text(row(tasks, 0), R.id.tvNote));

        // Going idle ends the call, and the overlay must be removed.
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(overlay());
    }

    @Test
    public void formRefusesEmptyNameAndKeepsOpenOnRefusedSave() {
        // The form is opened directly in add mode for sub-folder 1; saving without a name is
        // refused on the device with the Enter name toast.
        Intent intent = new Intent(app(), AddThirdPartyWorkActivity.class).putExtra("action", "add").putExtra("sf_id", "1");
        AddThirdPartyWorkActivity add = Robolectric.buildActivity(AddThirdPartyWorkActivity.class, intent).setup().get();
        type(add, R.id.etMobile, "9800000009");
        type(add, R.id.etTitle, "Quote for chairs");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());

        // Replacing insert_ph_task with a failure makes the server refuse the save; the form stays
        // open and ph_tasks still holds its five seed rows.
        server.replace(stubserver.StubServer.WEBSERVICE, "insert_ph_task", p -> Json.fail("refused"));
        type(add, R.id.etName, "Kiran Rao");
        add.findViewById(R.id.btnSave).performClick();
        waitForToast("Task not added");
        assertFalse(add.isFinishing());
        assertEquals(5, server.store().rows("ph_tasks").size());
    }

    @Test
    public void refusedDeleteAndCompleteLeaveTheLists() {
        // Both the delete and complete endpoints answer with failures; completing then shows the
        // retry toast, keeps all 3 rows and leaves task 1 as False.
        server.replace(stubserver.StubServer.WEBSERVICE, "delete_ph_task_by_sf_and_name", p -> Json.fail("refused"));
        server.replace(stubserver.StubServer.WEBSERVICE, "complete_outside_task", p -> Json.fail("refused"));
        ActivityController<DisplayPhonebookSubTaskActivity> contact = openRavi();
        View tasks = contact.get().findViewById(R.id.rvData);
        row(tasks, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivComplete).performClick();
        yesOnPopup();
        waitForToast("Task not completed, please try again");
        assertEquals(3, count(tasks));
        assertEquals("False", task("1").get("task_status"));

        // A new folder screen is built while the contact screen is still running; the failed
        // delete keeps the menu visible and leaves all five rows in the store.
        DisplayPhonebookTaskActivity folder = openFolder().get();
        row(folder.findViewById(R.id.rvWork), 1).performLongClick();
        folder.findViewById(R.id.ivDelete).performClick();
        yes();
        waitForToast("Task not removed, please try again");
        assertEquals(View.VISIBLE, folder.findViewById(R.id.lnrMenu).getVisibility());
        assertEquals(5, server.store().rows("ph_tasks").size());
    }

    @Test
    public void smsNeedsOneTenDigitNumber() {
        ActivityController<DisplayPhonebookTaskActivity> folder = openFolder();
        // Asha's row holds two comma-joined numbers, so the SMS action is refused with Contact not
        // available and no sms row is written.
        row(folder.get().findViewById(R.id.rvWork), 1).performClick();
        DisplayPhonebookSubTaskActivity asha = over(folder, next(folder.get()), DisplayPhonebookSubTaskActivity.class);
        View tasks = asha.findViewById(R.id.rvData);
        waitUntil(() -> count(tasks) == 1);
        row(tasks, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivMsg).performClick();
        assertEquals("Contact not available", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().rows("sms").isEmpty());
    }

    /** Binds the selected row's holder to the unselected item at position 1, as scrolling recycles it. */
    @SuppressWarnings("unchecked")
    private static int colourOnceRecycled(View list) {
        // Takes the holder at position 0, which the caller selected with a long press, and rebinds
        // it to the unselected position 1 as recycling would; the colour returned must belong to
        // item 1, not linger from the selection.
        RecyclerView.ViewHolder selected = laidOut(list).findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) ((RecyclerView) list).getAdapter()).bindViewHolder(selected, 1);
        // Expects the row background to be a ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) selected.itemView.getBackground()).getColor();
    }

    @Test
    public void recycledRowsShowTheirOwnSelection() {
        View contacts = openFolder().get().findViewById(R.id.rvWork);
        // An unselected contact row must be white, and an unselected task row must use
        // mydiary_color1.
        row(contacts, 0).performLongClick();
        assertEquals(app().getColor(R.color.white), colourOnceRecycled(contacts));

        View tasks = openRavi().get().findViewById(R.id.rvData);
        row(tasks, 0).performLongClick();
        assertEquals(app().getColor(R.color.mydiary_color1), colourOnceRecycled(tasks));
    }

    @Test
    public void unflaggingRowsKeepsEditOnTheRowStillFlaggedAndBringsBackAdd() {
        DisplayPhonebookTaskActivity folder = openFolder().get();
        View list = folder.findViewById(R.id.rvWork);
        // A long press and then a tap on the same row unflags it, which hides the menu and shows
        // add again.
        row(list, 1).performLongClick();
        row(list, 1).performClick();
        assertEquals(View.GONE, folder.findViewById(R.id.lnrMenu).getVisibility());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.ivAdd).getVisibility());

        // Flags row 0, then taps row 1 twice so it ends unflagged; edit must then open Ravi's task
        // 5 from the row still flagged, not the row tapped last.
        row(list, 0).performClick();
        row(list, 1).performClick();
        row(list, 1).performClick();
        folder.findViewById(R.id.ivEdit).performClick();
        Intent edit = next(folder);
        assertEquals("Ravi Kumar", edit.getStringExtra("name"));
        assertEquals("5", edit.getStringExtra("id"));
    }
}
