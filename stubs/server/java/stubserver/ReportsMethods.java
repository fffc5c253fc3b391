// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Reports and attendance area (AttendanceReportActivity, DepartmentReportActivity,
 * TaskReportsActivity). Table "attendance" holds AttendanceBean rows (user_id, date as
 * "yyyy-MM-ddT00:00:00", in_time, out_time, status "Presant" or "Absent"); the app marks none, so
 * they come from seed.json. Task reports read table "tasks" (TaskDetailBean keys: task_name,
 * head_id / staff_id_list / staff_id for the staff, create_date or date_time, cmp_date,
 * task_status "true" when complete). Users and departments are the "users" and "departments"
 * tables. The app sends dates as MM-dd-yyyy. Report methods write a PDF (Apache PDFBox) computed
 * from those rows for the parameters sent and answer {"Success":"1","result":"<file URL>"}; with
 * nothing to report they answer Success "0", which the screens show as "No data available".
 */
public final class ReportsMethods {
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String PRESENT = "Presant"; // the app's spelling

    private ReportsMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        // token,user_id,from_date,to_date
        s.register(StubServer.WEBSERVICE, "user_attadance_report_between_two_date", p -> attendance(db, p));
        s.register(StubServer.WEBSERVICE, "pdf_for_user_attadance_report_between_two_date", p -> attendancePdf(db, p));
        // token,from_date,to_date
        s.register(StubServer.WEBSERVICE, "all_department_report", p -> departmentsPdf(db, p, db.rows("departments")));
        // token,dept_id,from_date,to_date
        s.register(StubServer.WEBSERVICE, "department_wise_report",
                p -> departmentsPdf(db, p, db.where("departments", "dep_id", p.getOrDefault("dept_id", ""))));
        // token,login_id,user_id,from_date,to_date
        s.register(StubServer.WEBSERVICE, "user_wise_task_report", p -> taskPdf(db, p));
    }

    static String attendance(Store db, Map<String, String> p) {
        List<Map<String, String>> rows = attendanceRows(db, p.getOrDefault("user_id", ""), p);
        return rows.isEmpty() ? Json.fail("No attendance between these dates") : Json.ok(rows);
    }

    static String attendancePdf(Store db, Map<String, String> p) throws IOException {
        String userId = p.getOrDefault("user_id", "");
        List<Map<String, String>> rows = attendanceRows(db, userId, p);
        if (rows.isEmpty()) return Json.fail("No attendance between these dates");
        List<String> lines = new ArrayList<>();
        lines.add(String.format("%-14s %-10s %-10s %s", "Date", "In", "Out", "Status"));
        int present = 0;
        for (Map<String, String> r : rows) {
            boolean here = PRESENT.equals(r.get("status"));
            if (here) present++;
            lines.add(String.format("%-14s %-10s %-10s %s", SHOWN_DATE.format(day(r.get("date"))),
                    dash(r.get("in_time")), dash(r.get("out_time")), here ? "Present" : "Absent"));
        }
        lines.add("");
        lines.add("Present: " + present + "   Absent: " + (rows.size() - present));
        return writePdf(db, fileName("attendance_" + userId, p), "Attendance report: " + userName(db, userId), period(p), lines);
    }

    static String departmentsPdf(Store db, Map<String, String> p, List<Map<String, String>> departments) throws IOException {
        if (departments.isEmpty()) return Json.fail("No such department");
        List<String> lines = new ArrayList<>();
        for (Map<String, String> d : departments) {
            lines.add("Department: " + d.get("dep_name"));
            lines.add(String.format("  %-28s %8s %8s %8s %10s", "Staff", "Present", "Absent", "Tasks", "Completed"));
            List<Map<String, String>> staff = db.where("users", "dept_id", d.get("dep_id"));
            if (staff.isEmpty()) lines.add("  (no staff)");
            for (Map<String, String> u : staff) {
                List<Map<String, String>> days = attendanceRows(db, u.get("user_id"), p);
                long present = days.stream().filter(r -> PRESENT.equals(r.get("status"))).count();
                List<Map<String, String>> tasks = taskRows(db, u.get("user_id"), p);
                long done = tasks.stream().filter(t -> "true".equalsIgnoreCase(t.get("task_status"))).count();
                lines.add(String.format("  %-28s %8d %8d %8d %10d", u.get("full_name"), present, days.size() - present,
                        tasks.size(), done));
            }
            lines.add("");
        }
        boolean one = p.containsKey("dept_id");
        String which = one ? "department_" + p.get("dept_id") : "all_departments";
        String title = one ? "Department report: " + departments.get(0).get("dep_name") : "All departments report";
        return writePdf(db, fileName(which, p), title, period(p), lines);
    }

    static String taskPdf(Store db, Map<String, String> p) throws IOException {
        String userId = p.getOrDefault("user_id", "");
        List<Map<String, String>> tasks = taskRows(db, userId, p);
        if (tasks.isEmpty()) return Json.fail("No tasks between these dates");
        List<String> lines = new ArrayList<>(List.of(String.format("%-12s %-30s %-12s %s", "Given on", "Task", "Due", "Status")));
        for (Map<String, String> t : tasks) {
            lines.add(String.format("%-12s %-30s %-12s %s", SHOWN_DATE.format(taskDay(t)), t.get("task_name"),
                    dash(t.get("cmp_date")), "true".equalsIgnoreCase(t.get("task_status")) ? "Completed" : "Pending"));
        }
        String requester = userName(db, p.getOrDefault("login_id", ""));
        return writePdf(db, fileName("tasks_" + userId, p), "Task report: " + userName(db, userId), period(p) + "   requested by " + requester, lines);
    }

    /** The user's attendance rows dated within from_date..to_date, oldest first. */
    private static List<Map<String, String>> attendanceRows(Store db, String userId, Map<String, String> p) {
        LocalDate from = appDate(p.get("from_date"));
        LocalDate to = appDate(p.get("to_date"));
        List<Map<String, String>> rows = db.where("attendance", r -> userId.equals(r.get("user_id")) && within(day(r.get("date")), from, to));
        rows.sort(Comparator.comparing(r -> day(r.get("date"))));
        return rows;
    }

    /** Tasks given to the user (as head, in the staff list or as staff) within the dates, oldest first. */
    private static List<Map<String, String>> taskRows(Store db, String userId, Map<String, String> p) {
        LocalDate from = appDate(p.get("from_date"));
        LocalDate to = appDate(p.get("to_date"));
        List<Map<String, String>> rows = db.where("tasks", t -> (userId.equals(t.get("head_id")) || userId.equals(t.get("staff_id"))
                || Arrays.asList(t.getOrDefault("staff_id_list", "").split("\\s*,\\s*")).contains(userId))
                && within(taskDay(t), from, to));
        rows.sort(Comparator.comparing(ReportsMethods::taskDay, Comparator.nullsFirst(Comparator.naturalOrder())));
        return rows;
    }

    private static LocalDate taskDay(Map<String, String> t) {
        String d = t.get("create_date");
        return day(d == null || d.isEmpty() ? t.get("date_time") : d, SHOWN_DATE); // stored as dd-MM-yyyy HH:mm:ss
    }

    /** The day of a "yyyy-MM-dd..." value, or null. */
    private static LocalDate day(String value) {
        return day(value, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** The day of a value that starts with a date in that format, or null. */
    private static LocalDate day(String value, DateTimeFormatter format) {
        try {
            return value == null || value.length() < 10 ? null : LocalDate.parse(value.substring(0, 10), format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate appDate(String value) {
        try {
            return LocalDate.parse(value == null ? "" : value.trim(), APP_DATE);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("date not in MM-dd-yyyy: " + value);
        }
    }

    private static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && !d.isBefore(from) && !d.isAfter(to);
    }

    private static String period(Map<String, String> p) {
        return "From " + SHOWN_DATE.format(appDate(p.get("from_date"))) + " to " + SHOWN_DATE.format(appDate(p.get("to_date")));
    }

    /** e.g. tasks_1_03-01-2024_03-31-2024.pdf */
    private static String fileName(String prefix, Map<String, String> p) {
        return prefix + "_" + p.get("from_date") + "_" + p.get("to_date") + ".pdf";
    }

    private static String userName(Store db, String userId) {
        Map<String, String> u = db.find("users", "user_id", userId);
        return u == null ? "user " + userId : u.get("full_name");
    }

    private static String dash(String s) {
        return s == null || s.trim().isEmpty() ? "-" : s;
    }

    /** Writes title, subtitle and lines (monospaced, new pages as needed) to NAME and answers its URL. */
    private static String writePdf(Store db, String name, String title, String subtitle, List<String> lines) throws IOException {
        final float margin = 50;
        final float leading = 14;
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            List<String> all = new ArrayList<>(List.of(subtitle, ""));
            all.addAll(lines);
            int i = 0;
            boolean first = true;
            while (first || i < all.size()) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                float y = page.getMediaBox().getHeight() - margin;
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    if (first) {
                        text(cs, PDType1Font.HELVETICA_BOLD, 16, margin, y, title);
                        y -= 2 * leading;
                        first = false;
                    }
                    for (; i < all.size() && y > margin; i++, y -= leading) {
                        text(cs, PDType1Font.COURIER, 9, margin, y, all.get(i));
                    }
                }
            }
            doc.save(out);
            db.saveFile(name, out.toByteArray());
        }
        return Json.ok(db.fileUrl(name));
    }

    private static void text(PDPageContentStream cs, PDType1Font font, float size, float x, float y, String s) throws IOException {
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset(x, y);
        cs.showText(s.replaceAll("[^\\x20-\\x7E]", "?")); // the standard fonts only know WinAnsi
        cs.endText();
    }
}
