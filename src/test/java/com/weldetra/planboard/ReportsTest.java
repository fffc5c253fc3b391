/*
 * Robolectric tests that drive the attendance, department and task report screens the way a
 * signed-in admin reaches them from home. Before each test phoneStorage stores two March 2024
 * tasks, mounts external storage, maps the pdf extension and empties FileProvider's root cache.
 * Each test opens a screen with openFromHome and sets department, staff and a March date range
 * through fill, which uses pick for the drop-downs. It then taps find or download and checks one
 * of three results: the calendar and detail list, a toast, or the PDF. For the PDF, openedReport
 * takes it from the viewer chooser and reads it back from the Reports folder with PDFBox.
 */
package com.weldetra.planboard;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports and attendance: AttendanceReportActivity, DepartmentReportActivity, TaskReportsActivity. */
public class ReportsTest extends AppTestBase {

    @Before
    public void phoneStorage() throws Exception {
        signInAsAdmin();
        // The tasks are dated 4 and 6 March 2024, and the first has task_status "true", the second
        // "false". These are the two tasks, one of them completed, that the department and task
        // reports are expected to show. The 20–31 March range is expected to find neither of them.
        addTask("Prepare the March budget", "04-03-2024 10:00:00", "03-08-2024", "true");
        addTask("Renew the office lease", "06-03-2024 11:30:00", "03-20-2024", "false");
        // as on a phone: external storage mounted (the Reports folder lives there), PDFs known by type
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The test later asserts that the viewer intent carries this type for the report file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // FileProvider keeps its roots in a static cache across tests, each test has another storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed to reach it. Only its contents
        // are cleared, which is why the values are read as an untyped Map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A task of the admin's, to report on, stored as the app's assign_task stores one. */
    private void addTask(String name, String date, String due, String done) {
        // head_id, staff_id_list and create_by are all "1", the id that appears in the report file
        // names expected for Admin User, such as tasks_1_03-01-2024_03-31-2024.pdf.
        Map<String, String> task = new HashMap<>();
        task.put("task_name", name);
        task.put("head_id", "1");
        task.put("staff_id_list", "1");
        task.put("date_time", date);
        task.put("cmp_date", due);
        task.put("task_status", done);
        task.put("status", "true");
        task.put("create_by", "1");
        server.store().insert("tasks", "task_id", task);
    }

    /** Opens the screen behind the home entry with that label, as a tap on it does. */
    private <T extends AppCompatActivity> T openFromHome(String label, Class<T> screen) {
        // setup() takes the activity through its start-up calls, so its views exist before the
        // tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, label);
        // getNextStartedActivity removes the intent it returns. The class check proves the label
        // leads to the expected screen, and the same intent is then used to build that screen so
        // it gets whatever extras home put in.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the field's list and taps the entry shown as text in its drop-down. */
    private static void pick(AppCompatActivity a, int fieldId, String text) throws Exception {
        AutoCompleteTextView field = a.findViewById(fieldId);
        // Waiting for a filled adapter first keeps showDropDown from opening an empty list.
        waitUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.showDropDown();
        // mPopup is the private ListPopupWindow behind the drop-down. Reflection reaches it so the
        // test can read the shown rows and click one as a tap would.
        Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popupField.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) popupField.get(field);
        // Rows exist as child views only once the popup's list has been laid out, so this needs a
        // second wait.
        waitUntil(() -> popup.getListView() != null && popup.getListView().getChildCount() > 0);
        ListView list = popup.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows already created as children are searched, and each is matched on its
            // tvName text. An entry not among them ends in the AssertionError below.
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                // The item-click path is what copies the entry's text into the field, and the next
                // line checks that it did.
                popup.performItemClick(i);
                assertEquals(text, field.getText().toString());
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Taps the date field and sets the date in its picker (month 1-12). */
    private static void fill(AppCompatActivity a, String dept, String staff, int fromDay, int toDay) throws Exception {
        // Department is picked before staff. With staff null, as the department report passes,
        // only the department is picked.
        pick(a, R.id.spDept, dept);
        if (staff != null) pick(a, R.id.spFaculty, staff);
        // From is set before To. Tapping To first is answered with "Please select from date"
        // instead of a picker, as attendanceNeedsStaffAndFromDateBeforeToDate checks.
        pickDate(a.findViewById(R.id.etFrom), 2024, 3, fromDay);
        pickDate(a.findViewById(R.id.etTo), 2024, 3, toDay);
    }

    /** Fills in March 2024, taps the download button and answers the text of the report opened. */
    private String downloaded(AppCompatActivity a, String dept, String staff, String name) throws Exception {
        // Days 1 and 31 give the range 01-03-2024 to 31-03-2024, which appears as
        // 03-01-2024_03-31-2024 in the file names the callers pass.
        fill(a, dept, staff, 1, 31);
        a.findViewById(R.id.tvSearch).performClick();
        return openedReport(a, name);
    }

    /** Fills in Admin User and days of March 2024, taps the button and answers the toast shown. */
    private static String answerTo(AppCompatActivity a, String dept, int fromDay, int toDay, int buttonId) throws Exception {
        // Staff is always Admin User here. The button is tvFind for attendance and tvSearch for
        // tasks.
        fill(a, dept, "Admin User", fromDay, toDay);
        a.findViewById(buttonId).performClick();
        return toast();
    }

    /** Waits for the viewer chooser and answers the text of the PDF it opens from the Reports folder. */
    private String openedReport(AppCompatActivity a, String name) throws Exception {
        // peek leaves the intent in place, so getNextStartedActivity on the next line still gets
        // it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the view intent it wraps is its EXTRA_INTENT.
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The Uri must end in the Reports folder and file name, so FileProvider's root has to
        // cover that folder.
        assertTrue(view.getData().toString().endsWith("/VirtualOffice/Reports/" + name));
        // The server's store must also hold a file under the same name.
        assertNotNull(server.store().file(name));
        File saved = new File(Environment.getExternalStorageDirectory(), "VirtualOffice/Reports/" + name);
        // try-with-resources closes the document even when text extraction throws.
        try (PDDocument pdf = PDDocument.load(saved)) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    private static void assertHas(String text, String... parts) {
        // The whole text is the failure message, so a missing part shows what the PDF did contain.
        for (String part : parts) assertTrue(text, text.contains(part));
    }

    private static String toast() {
        // Toasts may appear after the click returns, so this polls until one exists.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void attendanceBetweenTwoDatesIsShownOnCalendarAndList() throws Exception {
        AttendanceReportActivity a = openFromHome("Attendance Reports", AttendanceReportActivity.class);
        fill(a, "ALL DEPARTMENTS", "Admin User", 1, 6);
        a.findViewById(R.id.tvFind).performClick();
        waitUntil(() -> a.findViewById(R.id.calendarView).getVisibility() == View.VISIBLE);
        // Once the calendar shows, the menu action must be visible as well.
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuAction).getVisibility());

        a.findViewById(R.id.tvDetail).performClick();
        // tvDetail opens a dialog whose rvSelected lists the days.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvSelected);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // the stored rows of 1-6 March 2024, oldest first
        assertEquals(3, list.getAdapter().getItemCount());
        // Dates are stored as yyyy-MM-dd, so comparing the strings orders them by date. Rows
        // before "2024-03-07" are those of 1–6 March, three in all, matching the list.
        assertEquals(3, server.store().where("attendance", r -> r.get("date").compareTo("2024-03-07") < 0).size());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The list shows dates as dd-MM-yyyy, and its first row, 4 March, is the earliest stored
        // day.
        assertEquals("04-03-2024", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("09:02 - 18:05", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
        View absent = list.findViewHolderForAdapterPosition(2).itemView;
        // The third row has no times, and it shows "-".
        assertEquals("-", ((TextView) absent.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void attendanceReportIsDownloadedAndOpened() throws Exception {
        AttendanceReportActivity a = openFromHome("Attendance Reports", AttendanceReportActivity.class);
        String text = downloaded(a, "ALL DEPARTMENTS", "Admin User", "attendance_1_03-01-2024_03-31-2024.pdf");
        // For the whole month the totals are three days present and one absent, separated by three
        // spaces in the PDF text.
        assertHas(text, "Attendance report: Admin User", "From 01-03-2024 to 31-03-2024", "06-03-2024", "Present: 3   Absent: 1");
    }

    @Test
    public void attendanceNeedsStaffAndFromDateBeforeToDate() {
        AttendanceReportActivity a = openFromHome("Attendance Reports", AttendanceReportActivity.class);
        // Tapping To with no From date set gives a toast and opens no date dialog.
        a.findViewById(R.id.etTo).performClick();
        assertEquals("Please select from date", toast());
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.tvFind).performClick();
        assertEquals("Select staff", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceWithNoRowsInRangeShowsNoData() throws Exception {
        AttendanceReportActivity a = openFromHome("Attendance Reports", AttendanceReportActivity.class);
        // No attendance is stored for 10–20 March, so the calendar stays GONE.
        assertEquals("No data available", answerTo(a, "ALL DEPARTMENTS", 10, 20, R.id.tvFind));
        assertEquals(View.GONE, a.findViewById(R.id.calendarView).getVisibility());
    }

    @Test
    public void allDepartmentsAndOneDepartmentReportsAreDownloaded() throws Exception {
        DepartmentReportActivity a = openFromHome("Department Reports", DepartmentReportActivity.class);
        // The "--Select Your Department--" entry with no staff downloads the all-departments
        // report.
        String all = downloaded(a, "--Select Your Department--", null, "all_departments_03-01-2024_03-31-2024.pdf");
        assertHas(all, "All departments report", "Department: Administration");

        // The same screen is reused, and picking one department makes the next download
        // department_1_….
        pick(a, R.id.spDept, "Administration");
        a.findViewById(R.id.tvSearch).performClick();
        String one = openedReport(a, "department_1_03-01-2024_03-31-2024.pdf");
        assertHas(one, "Department report: Administration");
        // Admin User: 3 days present, 1 absent, 2 tasks of which 1 completed
        assertTrue(one, one.matches("(?s).*Admin User\\s+3\\s+1\\s+2\\s+1.*"));
    }

    @Test
    public void departmentReportNeedsDepartment() {
        DepartmentReportActivity a = openFromHome("Department Reports", DepartmentReportActivity.class);
        a.findViewById(R.id.tvSearch).performClick();
        assertEquals("Select department", toast());
    }

    @Test
    public void staffTaskReportIsDownloadedAndOpened() throws Exception {
        TaskReportsActivity a = openFromHome("Task Reports", TaskReportsActivity.class);
        String text = downloaded(a, "Administration", "Admin User", "tasks_1_03-01-2024_03-31-2024.pdf");
        // One task is done and one is not, so both "Completed" and "Pending" appear.
        assertHas(text, "Prepare the March budget", "Renew the office lease", "Task report: Admin User", "Completed", "Pending");
    }

    @Test
    public void taskReportWithNoTasksInRangeShowsNoData() throws Exception {
        TaskReportsActivity a = openFromHome("Task Reports", TaskReportsActivity.class);
        assertEquals("No data available", answerTo(a, "Administration", 20, 31, R.id.tvSearch));
        // The no-data answer must start no viewer.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
