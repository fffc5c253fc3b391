/*
 * Robolectric tests drive the follow-up screens against a stub server, then read the server's
 * store back to check what each screen sent: staff work status, the per-staff pending and
 * completed lists, the tabbed tasks-given view, history, search and the call overlay. Before each
 * test every stored task is removed, and two department-1 staff plus two tasks headed by user 21
 * are added (one open, one completed). Then the admin signs in. Screens fill their lists after
 * setup, so most checks go through waitUntil, and lists get a forced measure and layout so their
 * rows have view holders. Dialogs are read through the latest-dialog shadows, so each step acts on
 * whatever dialog the click just before it opened.
 */
package com.weldetra.planboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldetra.action.Webservice;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following up the tasks I gave, my history, the search and the dialer overlay. */
public class FollowUpTest extends AppTestBase {

    /**
     * Every stored task is deleted, but users are kept and only extended, so the counts checked
     * below cover just the tasks added here.
     */
    @Before
    public void seedStaffAndTasks() {
        for (Map<String, String> task : server.store().rows("tasks")) { // these tests start from their own tasks
            server.store().delete("tasks", "task_id", task.get("task_id"));
        }
        // Both new staff copy user 1's row through addUser, so any column not overwritten there
        // (approval state, for one) carries user 1's value.
        addUser("21", "Mira Patel", "1", "9000000021");
        addUser("22", "Karan Joshi", "1", "9000000022");
        // Task 101 stays open (task_status false) and 102 is completed; both are headed by 21 and
        // created by 1, which gives staff 21 one pending and one complete task.
        addTask("101", "Prepare budget report", "21", "1", "false");
        addTask("102", "File tax papers", "21", "1", "true");
        signInAsAdmin();
    }

    /**
     * Cloning an existing user keeps every column the screens read present, and only identity,
     * department, type "u" and mobile are overridden. first_name is the text before the first
     * space, so "Staff 30" gives "Staff".
     */
    private void addUser(String id, String name, String dept, String mobile) {
        // Copying into a new map means the puts below never write into the map that find returned.
        Map<String, String> u = new LinkedHashMap<>(server.store().find("users", "user_id", "1"));
        u.put("user_id", id);
        u.put("full_name", name);
        u.put("first_name", name.split(" ")[0]);
        u.put("dept_id", dept);
        u.put("user_type", "u");
        u.put("mobile_no", mobile);
        server.store().insert("users", "user_id", u);
    }

    /**
     * head goes to head_id, the staff member the task is assigned to, and by goes to create_by.
     * completed sets task_status while status stays "true": removing a task later flips status,
     * and undoing a completion flips task_status.
     */
    private void addTask(String id, String name, String head, String by, String completed) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("task_id", id);
        t.put("task_name", name);
        t.put("instruction", "Before Friday");
        t.put("head_id", head);
        // Staff list and files start empty; the summary test fills staff_id_list on its own task.
        t.put("staff_id_list", "");
        t.put("create_by", by);
        t.put("cmp_date", "06-30-2025");
        t.put("date_time", "10-06-2025 09:30:00");
        t.put("status", "true");
        t.put("task_status", completed);
        t.put("file", "");
        t.put("cmp_file", "");
        server.store().insert("tasks", "task_id", t);
    }

    /**
     * Without a measure and layout pass the list binds no rows, and
     * findViewHolderForAdapterPosition returns null; the fixed 1000 by 2000 size gives it room for
     * every row these tests use.
     */
    private static RecyclerView list(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Only rows that fit in the laid-out height get a holder, so a position off the end returns
     * null and the itemView read throws.
     */
    private static View row(RecyclerView rv, int position) {
        return list(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row showing that title, once the list (which may be reloading) shows it. */
    private static View rowTitled(RecyclerView rv, String title) {
        // A one-slot array carries the match out, because a lambda can only capture effectively
        // final locals.
        View[] found = new View[1];
        waitUntil(() -> {
            // The list is laid out again on every check, so rows from a reload are bound before
            // their tvTitle is compared; contentEquals accepts any CharSequence the TextView
            // holds.
            for (int i = 0; i < count(rv); i++) {
                RecyclerView.ViewHolder holder = list(rv).findViewHolderForAdapterPosition(i);
                if (holder != null && title.contentEquals(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText())) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        // Non-null whenever waitUntil returns normally, since the condition only turns true after
        // the slot is filled.
        return found[0];
    }

    /**
     * Zero while no adapter is set yet, so a wait condition can be checked before the first load
     * arrives.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Confirms the newest alert dialog through its btnPos button; callers open that confirmation
     * right before calling this.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPos).performClick();
    }

    /**
     * Opens the pending list with the extras a caller supplies: uid "1", cid as the staff member
     * and cfnm as the shown name. It returns only once the list has rows.
     */
    private PendingWorkViewActivity pendingOf(String staffId) {
        Intent intent = new Intent(app(), PendingWorkViewActivity.class)
                .putExtra("uid", "1").putExtra("cid", staffId).putExtra("cfnm", "Mira Patel");
        PendingWorkViewActivity screen = Robolectric.buildActivity(PendingWorkViewActivity.class, intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvData);
        // the screen loads in onCreate and again in onResume, one after the other: wait for both
        settle();
        // Needs at least one pending task for that staff member; with none this condition never
        // becomes true.
        waitUntil(() -> count(rv) > 0);
        return screen;
    }

    /**
     * Unlike pendingOf this does not wait, so callers wait for the count they expect.
     */
    private CompleteWorkViewActivity completedOf(String staffId) {
        Intent intent = new Intent(app(), CompleteWorkViewActivity.class)
                .putExtra("uid", "1").putExtra("cid", staffId).putExtra("cfnm", "Mira Patel");
        return Robolectric.buildActivity(CompleteWorkViewActivity.class, intent).setup().get();
    }

    /**
     * The action extra "all" matches what Home sends for this entry, as
     * homeOpensTheFollowUpScreens checks.
     */
    private WorkTabActivity allTasksGiven() {
        return Robolectric.buildActivity(WorkTabActivity.class, new Intent(app(), WorkTabActivity.class).putExtra("action", "all")).setup().get();
    }

    /** The follow-up screens are reached from HomeActivity. */
    @Test
    public void homeOpensTheFollowUpScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.widget.LinearLayout entries = home.findViewById(R.id.llEntries);
        List<String> opened = new ArrayList<>();
        // Clicks each entry in turn and records the started screen's short class name with its
        // action extra; an entry that starts nothing leaves getNextStartedActivity null and fails
        // the test.
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName() + ":" + next.getStringExtra("action"));
        }
        // containsAll lets Home have further entries; ":null" means that screen is started without
        // an action extra.
        assertTrue(opened.containsAll(List.of(".WorkStatusActivity:null", ".WorkTabActivity:all", ".MyTaskHistoryActivity:null", ".SearchActivity:null")));
    }

    /** Each staff member's counts, a staff member of my department picked, open the pending list. */
    @Test
    public void workStatusShowsCountsAndPicksStaff() {
        WorkStatusActivity screen = Robolectric.buildActivity(WorkStatusActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvData);
        // Only staff 21 has tasks after setup, so one row is the count waited for.
        waitUntil(() -> count(rv) == 1);
        View first = row(rv, 0);
        assertEquals("Mira Patel", ((TextView) first.findViewById(R.id.tvHName)).getText().toString());
        // Open task 101 and completed task 102 give these two counts.
        assertEquals("Pending : 1", ((TextView) first.findViewById(R.id.tv_pending)).getText().toString());
        assertEquals("Complete : 1", ((TextView) first.findViewById(R.id.tv_complete)).getText().toString());

        // Tapping the pending count starts the pending list with that row's user id as cid.
        first.findViewById(R.id.tv_pending).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PendingWorkViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("21", opened.getStringExtra("cid"));

        InstantAutoComplete spUser = screen.findViewById(R.id.spUser);
        // The expected picker size is every type-u user in department 1, counted from the store so
        // it holds whatever users the base data brings.
        int myStaff = server.store().where("users", u -> "u".equals(u.get("user_type")) && "1".equals(u.get("dept_id"))).size();
        waitUntil(() -> spUser.getAdapter() != null && spUser.getAdapter().getCount() == myStaff);
        // A throwaway ListView holding the picker's adapter stands in for the drop-down, giving
        // the click listener a parent to read the item from.
        ListView picker = new ListView(screen);
        picker.setAdapter(spUser.getAdapter());
        // The member at adapter position 1 has no tasks, so the screen answers with the toast
        // instead of a list.
        spUser.getOnItemClickListener().onItemClick(picker, null, 1, 1);
        waitUntil(() -> "No task available!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A staff member's pending and completed tasks, searched. */
    @Test
    public void staffPendingAndCompletedTasksAreListedAndSearched() {
        PendingWorkViewActivity pending = pendingOf("21");
        RecyclerView rv = pending.findViewById(R.id.rvData);
        assertEquals(1, count(rv));
        // Stored titles are shown in capitals.
        assertEquals("PREPARE BUDGET REPORT", ((TextView) row(rv, 0).findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) pending.findViewById(R.id.etSearch)).setText("tax");
        // "tax" matches only completed task 102, so the pending list filters down to empty.
        waitUntil(() -> count(rv) == 0);

        // The completed screen for staff 21 lists only task 102.
        RecyclerView done = completedOf("21").findViewById(R.id.rvData);
        waitUntil(() -> count(done) == 1);
        assertEquals("FILE TAX PAPERS", ((TextView) row(done, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The Pending and Completed tabs of WorkTabActivity, grouped per staff member, date filter and search. */
    @Test
    public void tabsGroupMyTasksPerStaffWithDateFilterAndSearch() {
        // A third open task, headed by staff 22, makes two staff groups in the Pending tab.
        addTask("103", "Count stock", "22", "1", "false");
        WorkTabActivity screen = allTasksGiven();
        ViewPager pager = screen.findViewById(R.id.container);
        RecyclerView pending = pager.getChildAt(0).findViewById(R.id.rvWork);
        waitUntil(() -> count(pending) == 2);
        // Each staff member has exactly one pending task, so the first group's tvNoti badge reads
        // 1 whichever member comes first.
        assertEquals("1", ((TextView) row(pending, 0).findViewById(R.id.tvNoti)).getText().toString());

        ((EditText) screen.findViewById(R.id.etSearch)).setText("karan");
        // Searching by a staff name narrows the groups to that member; the search is cleared again
        // before the date filter.
        waitUntil(() -> count(pending) == 1);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("");

        View tab = pager.getChildAt(0);
        // The chosen range holds none of the tasks' stored dates, so Filter leaves no group. The
        // assert below runs straight after the click, without waiting.
        pickDate(tab.findViewById(R.id.etFrom), 2025, 6, 11);
        pickDate(tab.findViewById(R.id.etTo), 2025, 6, 20);
        tab.findViewById(R.id.tvFilter).performClick();
        assertEquals(0, count(pending));

        // The Completed tab is the pager's second child, and it groups only task 102, under staff
        // 21.
        RecyclerView completed = pager.getChildAt(1).findViewById(R.id.rvWork);
        waitUntil(() -> count(completed) == 1);
        assertEquals("Mira Patel", ((TextView) row(completed, 0).findViewById(R.id.tvHName)).getText().toString());
    }

    /** Poke, transfer to another head, delete; send a completed one back for rework. */
    @Test
    public void actOnTasks() {
        // A second open task for 21 is used for the delete step, so task 101 stays available for
        // poke and transfer.
        addTask("104", "Order paper", "21", "1", "false");
        // the local department list, as the chat screen leaves it, that the head pick list joins on
        DepartmentBean dept = new DepartmentBean();
        dept.setDep_id("1");
        dept.setDep_name("Administration");
        new DatabaseHelper(app()).addDepartments(new ArrayList<>(List.of(dept)));
        PendingWorkViewActivity screen = pendingOf("21");
        RecyclerView rv = screen.findViewById(R.id.rvData);
        waitUntil(() -> count(rv) == 2);
        // Rows are found by title rather than position, since two tasks are pending here.
        rowTitled(rv, "PREPARE BUDGET REPORT").findViewById(R.id.lnrOpen).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.ivPoke).performClick();
        // A poke is stored as a pokes row for the task, addressed to the task's head.
        waitUntil(() -> server.store().find("pokes", "task_id", "101") != null);
        assertEquals("21", server.store().find("pokes", "task_id", "101").get("poke_to"));

        // Transfer opens the head pick list in an alert dialog; listedUsers stays -1 until that
        // dialog with its rvUsers exists.
        details.findViewById(R.id.ivTransfer).performClick();
        waitUntil(() -> listedUsers() > 0);
        RecyclerView heads = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rvUsers);
        // Scans rows until the name reads "KARAN JOSHI" in capitals; a row beyond the laid-out
        // height would have no holder and fail the test.
        int karan = 0;
        while (!"KARAN JOSHI".equals(((TextView) row(heads, karan).findViewById(R.id.tvName)).getText().toString())) karan++;
        row(heads, karan).performClick();
        waitUntil(() -> "Task head updated".equals(ShadowToast.getTextOfLatestToast()));
        // The transfer moves task 101's head to 22 and closes the details dialog.
        assertEquals("22", server.store().find("tasks", "task_id", "101").get("head_id"));
        assertFalse(details.isShowing());

        rowTitled(rv, "ORDER PAPER").findViewById(R.id.lnrOpen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivRemove).performClick();
        // Removing asks for confirmation first; the task row stays in the store with status
        // "false" instead of being deleted.
        yes();
        waitUntil(() -> "false".equals(server.store().find("tasks", "task_id", "104").get("status")));
        waitUntil(() -> "Task removed".equals(ShadowToast.getTextOfLatestToast()));

        // The completed list for staff 21 still holds only task 102.
        RecyclerView done = completedOf("21").findViewById(R.id.rvData);
        waitUntil(() -> count(done) == 1);
        row(done, 0).findViewById(R.id.lnrOpen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivUndo).performClick();
        yes();
        // Sending a completed task back for rework sets its task_status to "false".
        waitUntil(() -> "false".equals(server.store().find("tasks", "task_id", "102").get("task_status")));
    }

    /** A refused answer: deleting a task the server no longer has. */
    @Test
    public void deletingAGoneTaskIsRefused() {
        PendingWorkViewActivity screen = pendingOf("21");
        // The row is deleted only after the list has loaded, so the screen still shows task 101
        // while the server no longer has it.
        server.store().delete("tasks", "task_id", "101");
        // Position 0 is task 101, the only pending task for staff 21.
        row(screen.findViewById(R.id.rvData), 0).findViewById(R.id.lnrOpen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivRemove).performClick();
        yes();
        waitUntil(() -> "Task not removed, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The report of a staff member's tasks is made by the server, saved and opened. */
    @Test
    public void staffTaskReportIsDownloadedAndOpened() {
        // Task 105 is created by staff 21 and headed by user 1, so the download icon on the first
        // tab has something to report.
        addTask("105", "Check accounts", "1", "21", "false");
        // External storage is reported as mounted so the screen can save the report file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WorkTabActivity screen = allTasksGiven();
        ViewPager pager = screen.findViewById(R.id.container);
        View download = pager.getChildAt(0).findViewById(R.id.ivDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // peekNextStartedActivity leaves the intent queued, so it is taken afterwards with
        // getNextStartedActivity.
        waitUntil(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // The chooser wraps the real view intent in EXTRA_INTENT.
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The file that is opened and the file the stub server made carry the same name.
        assertTrue(view.getData().toString().endsWith("staff_task_report_1.csv"));
        assertNotNull(server.store().file("staff_task_report_1.csv"));
    }

    /** The summary goes to the head by SMS and to a chat user. */
    @Test
    public void summaryIsSentBySmsAndSharedWithAChatUser() {
        PendingWorkViewActivity screen = pendingOf("21");
        // ivMsg asks for confirmation, then the summary goes to the head's mobile through the sms
        // table.
        screen.findViewById(R.id.ivMsg).performClick();
        yes();
        waitUntil(() -> !server.store().rows("sms").isEmpty());
        assertEquals("9000000021", server.store().rows("sms").get(0).get("mobile"));

        screen.findViewById(R.id.ivOwn).performClick();
        // Here the share list must hold every stored user; listedUsers returns -1 until the dialog
        // exists, so this cannot pass early.
        waitUntil(() -> listedUsers() == server.store().rows("users").size());
        RecyclerView users = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rvUsers);
        // Picking the first user sends a chat from user 1 whose text contains the task name.
        row(users, 0).performClick();
        waitUntil(() -> !server.store().rows("chats").isEmpty());
        Map<String, String> sent = server.store().rows("chats").get(0);
        assertEquals("1", sent.get("from_id"));
        assertTrue(sent.get("msg").contains("Prepare budget report"));
        waitUntil(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** My completed tasks, within a date range. */
    @Test
    public void historyListsMyCompletedTasks() {
        // The session switches to staff 21 as a type-u user, so history lists 21's own completed
        // task, 102.
        new LoginPreference(app()).setSession("21", "Mira", "", "Patel", "Mira Patel", "9000000021", "", "", "u", "", "", "", "");
        MyTaskHistoryActivity screen = Robolectric.buildActivity(MyTaskHistoryActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvTask);
        waitUntil(() -> count(rv) == 1);
        assertEquals("FILE TAX PAPERS", ((TextView) row(rv, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Search tasks as I type; no match shows nothing. */
    @Test
    public void searchFindsTasksAsITypeThem() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvTasks);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("budget");
        // Matches show the list; a query with no match hides it (GONE) rather than only emptying
        // it.
        waitUntil(() -> count(rv) == 1 && rv.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("nothing like it");
        waitUntil(() -> rv.getVisibility() == View.GONE);
    }

    /** Dialling the head shows the staff member's tasks over the dialer until the call ends. */
    @Test
    public void dialingTheHeadShowsTheTasksOverTheDialer() {
        PendingWorkViewActivity screen = pendingOf("21");
        // The call icon starts a dial intent for the head.
        screen.findViewById(R.id.ivCall).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is the head's stored mobile with "+91" put in front.
        assertEquals("tel:+919000000021", dial.getData().toString());

        // Drawing over other apps is allowed before the outgoing-call broadcast is sent.
        ShadowSettings.setCanDrawOverlays(true);
        app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        // Idling the main looper delivers the broadcast to receivers before the windows are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windows = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shownWindows = Shadow.extract(windows);
        // The overlay is taken to be the most recently added window.
        View overlay = shownWindows.getViews().get(shownWindows.getViews().size() - 1);
        assertEquals("Mira Patel", ((TextView) overlay.findViewById(R.id.tvOverlayTitle)).getText().toString());
        RecyclerView tasks = overlay.findViewById(R.id.rvOverlay);
        // Only task 101 is pending for staff 21.
        assertEquals(1, count(tasks));

        // An IDLE phone state ends the call, and the overlay window must be removed.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shownWindows.getViews().contains(overlay));
        // The static Webservice.overlayList still holds its one entry after the window is gone.
        assertEquals(1, Webservice.overlayList.size());
    }

    /** Starts the app from the launcher, signed in, and opens the screen of that Home entry. */
    private static <T extends android.app.Activity> T openFromHome(Class<T> screen, String entry) {
        // The splash screen's next started activity becomes Home's intent, and the intent from the
        // tapped entry opens the screen, so the screens see the extras the app itself sends.
        SplashActivity splash = launch();
        // The splash screen starts Home only later, so this waits for that intent before taking
        // it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        tapHome(home, entry);
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** How many users the latest user pick window lists. */
    private static int listedUsers() {
        // Returns -1 when there is no alert dialog or it has no rvUsers list, so no count
        // comparison can pass before the window is open.
        android.app.AlertDialog window = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView users = window == null ? null : window.findViewById(R.id.rvUsers);
        return users == null ? -1 : count(users);
    }

    /**
     * Counts store users whose ap_status is "true" and who also pass the given filter; the
     * fresh-app tests compare pick lists against this.
     */
    private int approvedUsers(java.util.function.Predicate<Map<String, String>> which) {
        return server.store().where("users", u -> "true".equals(u.get("ap_status")) && which.test(u)).size();
    }

    /** Tasks Details with more staff than one screen holds: scrolled, each row shows and opens its own member. */
    @Test
    public void tasksDetailsRowsKeepTheirStaffWhenScrolled() {
        // Adds fifteen staff, 30 to 44, in department 2, each heading one open task (130 to 144),
        // so the status list has 16 rows.
        for (int i = 30; i < 45; i++) {
            addUser(String.valueOf(i), "Staff " + i, "2", "90000000" + i);
            addTask(String.valueOf(100 + i), "Task " + i, String.valueOf(i), "1", "false");
        }
        WorkStatusActivity screen = openFromHome(WorkStatusActivity.class, "Tasks Details");
        RecyclerView rv = screen.findViewById(R.id.rvData);
        waitUntil(() -> count(rv) == 16); // Mira Patel, then Staff 30 to 44
        // The list shrinks to 300 pixels high so only a few rows fit, and the long scroll reaches
        // the end, making the list recycle and rebind holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            int position = rv.getChildAdapterPosition(rv.getChildAt(i));
            // Position p must show "Staff " + (29 + p): position 1 is Staff 30 and position 15 is
            // Staff 44, because position 0 is staff 21.
            assertEquals("Staff " + (29 + position), ((TextView) rv.getChildAt(i).findViewById(R.id.tvHName)).getText().toString());
        }
        rv.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.tv_pending).performClick();
        // The last row's pending tap must send that row's own user id, not the id of a recycled
        // row.
        assertEquals("44", shadowOf(screen).getNextStartedActivity().getStringExtra("cid"));
    }

    /** Tasks Given on a fresh app (Chat never opened): the Pending and Completed staff pickers list every staff member by name. */
    @Test
    public void tasksGivenPickersNameEveryStaffMemberOnAFreshApp() {
        WorkTabActivity screen = openFromHome(WorkTabActivity.class, "Tasks Given");
        List<String> staff = new ArrayList<>();
        // Expected names are approved users not of type "a", sorted; each tab's picker must show
        // the same names in that order.
        for (Map<String, String> u : server.store().where("users", u -> "true".equals(u.get("ap_status")) && !"a".equals(u.get("user_type")))) {
            staff.add(u.get("full_name"));
        }
        java.util.Collections.sort(staff);
        ViewPager pager = screen.findViewById(R.id.container);
        // Both pager pages, Pending and Completed, have their own picker.
        for (int tab = 0; tab < 2; tab++) {
            InstantAutoComplete picker = pager.getChildAt(tab).findViewById(R.id.spUser);
            waitUntil(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == staff.size());
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < staff.size(); i++) {
                // getView with a null convertView makes a fresh row view, so names are read
                // without opening the drop-down.
                shown.add(((TextView) picker.getAdapter().getView(i, null, pager).findViewById(R.id.tvName)).getText().toString());
            }
            assertEquals(staff, shown);
        }
    }

    /** Tasks Details → staff → Pending → a task, on a fresh app: Transfer lists the heads, share lists the staff. */
    @Test
    public void pendingTaskWindowListsHeadsAndStaffOnAFreshApp() {
        WorkStatusActivity status = openFromHome(WorkStatusActivity.class, "Tasks Details");
        RecyclerView staff = status.findViewById(R.id.rvData);
        // Only staff 21 has tasks, so the status list has one row.
        waitUntil(() -> count(staff) == 1);
        row(staff, 0).findViewById(R.id.tv_pending).performClick();
        PendingWorkViewActivity pending = Robolectric.buildActivity(PendingWorkViewActivity.class, shadowOf(status).getNextStartedActivity()).setup().get();
        rowTitled(pending.findViewById(R.id.rvData), "PREPARE BUDGET REPORT").findViewById(R.id.lnrOpen).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.ivTransfer).performClick();
        // Transfer lists approved users who are not of type "a".
        waitUntil(() -> listedUsers() == approvedUsers(u -> !"a".equals(u.get("user_type"))));
        details.findViewById(R.id.ivOwn).performClick();
        // Share lists approved users other than user 1.
        waitUntil(() -> listedUsers() == approvedUsers(u -> !"1".equals(u.get("user_id"))));
    }

    /** Search Tasks on a fresh app: the share window of a result lists the staff. */
    @Test
    public void searchResultShareListsTheStaffOnAFreshApp() {
        SearchActivity screen = openFromHome(SearchActivity.class, "Search Tasks");
        RecyclerView rv = screen.findViewById(R.id.rvTasks);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("budget");
        waitUntil(() -> count(rv) == 1);
        row(rv, 0).findViewById(R.id.lnrMain).performClick();
        // The first task in the details dialog has its own share icon, ivOwn, which opens the user
        // list.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvData), 0).findViewById(R.id.ivOwn).performClick();
        waitUntil(() -> listedUsers() == approvedUsers(u -> !"1".equals(u.get("user_id"))));
    }

    /** Picks the staff member of that name in the picker, as a tap on the drop-down does. */
    private static void pick(InstantAutoComplete picker, String name) {
        // Linear search by full name over the adapter; a name that is not there is never matched,
        // so the loop runs past the adapter's end.
        int i = 0;
        while (!((UserdetailBean) picker.getAdapter().getItem(i)).getFull_name().equals(name)) i++;
        // A new ListView holding the same adapter gives the listener a parent to read the item
        // from.
        ListView list = new ListView(picker.getContext());
        list.setAdapter(picker.getAdapter());
        picker.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    /** Tasks Details: the picked staff member's list stays on return; an empty answer for another empties it. */
    @Test
    public void pickedStaffListStaysOnReturnAndEmptiesOnAnEmptyAnswer() {
        // Task 106 is created by staff 21 and headed by 22, so picking staff 21 must list 22 as a
        // head.
        addTask("106", "Count stock", "22", "21", "false");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Tasks Details");
        ActivityController<WorkStatusActivity> controller = Robolectric.buildActivity(WorkStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rvData);
        InstantAutoComplete spUser = controller.get().findViewById(R.id.spUser);
        settle();
        pick(spUser, "Mira Patel");
        settle();
        assertEquals("Karan Joshi", ((TextView) row(rv, 0).findViewById(R.id.tvHName)).getText().toString());

        // After pausing and resuming, the picked member's one-row list must still be shown.
        controller.pause().resume();
        settle();
        assertEquals(1, count(rv));
        assertEquals("Karan Joshi", ((TextView) row(rv, 0).findViewById(R.id.tvHName)).getText().toString());

        // The display_all_task_user answer becomes an empty JSON array, so the next pick must
        // empty the list instead of keeping the previous rows.
        server.replace(StubServer.WEBSERVICE, "display_all_task_user", p -> "[]");
        pick(spUser, "Karan Joshi");
        settle();
        assertEquals(0, count(rv));
    }

    /** The WhatsApp summary of several tasks gives each task only its own staff, third party, end date and remark. */
    @Test
    public void sharedSummaryGivesALaterTaskNoneOfTheEarlierTasksDetails() {
        // Task 101 gets staff 22, a third party and a remark; task 103, added next, has no end
        // date.
        server.store().update("tasks", "task_id", "101", Map.of("staff_id_list", "22", "third_party", "Vendor Co",
                "third_party_no", "9876543210", "emp_remark", "Waiting for figures"));
        addTask("103", "Count stock", "21", "1", "false");
        server.store().update("tasks", "task_id", "103", Map.of("cmp_date", ""));
        PendingWorkViewActivity screen = pendingOf("21");
        assertEquals(2, count(screen.findViewById(R.id.rvData)));
        screen.findViewById(R.id.ivWhatsup).performClick();
        // The share text is read straight from the started intent.
        String text = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nStaff : Karan Joshi\nThird Party : Vendor Co - 9876543210\nEnd Date : 06-30-2025\nRemarks : Waiting for figures\n"));
        // The text ends with the second task's block and a dashed line, with no staff,
        // third-party, end-date or remark lines carried over from task 101.
        assertTrue(text, text.endsWith("\n2 TASK DETAILS\nHead : Mira Patel - 9000000021\nTask : Count stock\nDescription : Before Friday\n----------"));
    }

    /** A bracket in the search text is shown as typed in the task's details. */
    @Test
    public void searchForABracketShowsTheTaskDetails() {
        // A title with parentheses; the search for "(" must match it as a plain character.
        addTask("103", "Budget (Q3)", "21", "1", "false");
        SearchActivity screen = openFromHome(SearchActivity.class, "Search Tasks");
        RecyclerView rv = screen.findViewById(R.id.rvTasks);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("(");
        waitUntil(() -> count(rv) == 1);
        row(rv, 0).findViewById(R.id.lnrMain).performClick();
        View task = row(ShadowDialog.getLatestDialog().findViewById(R.id.rvData), 0);
        // The details dialog numbers each task and shows its title in capitals.
        assertEquals("1. BUDGET (Q3)", ((TextView) task.findViewById(R.id.tvTitle)).getText().toString());
    }
}
