/*
 * Checks the report endpoints in two groups. First come the on_hour, timing and work reports, each
 * with history and last tables, tested for intake-name and date filters, newest-first order and
 * paging. Then come the open/close valve reports, tested for client, intake and close-time
 * filters, the history's default window and the type labels. Setup clears ids 300000–399999 and
 * seeds two intakes and two clients, and each test inserts its own report rows.
 */
package com.dy.pipIrrRemote.report;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ReportTest extends TestBase {
    /**
     * Each name expands to the tables rm_<name>_history and rm_<name>_last and to endpoints named
     * the same without the rm_ prefix.
     */
    private static final String[] REPORTS = {"on_hour_report", "timing_report", "work_report"};
    private static final String[] VALVES = {"rm_open_close_valve_history", "rm_open_close_valve_last"};

    @BeforeEach
    void setUp() {
        for (String r : REPORTS)
            for (String s : new String[]{"_history", "_last"})
                jdbc.update("DELETE FROM rm_" + r + s + " WHERE id BETWEEN 300000 AND 399999");
        for (String t : VALVES) jdbc.update("DELETE FROM " + t + " WHERE id BETWEEN 300000 AND 399999");
        jdbc.update("DELETE FROM pr_intake WHERE id BETWEEN 300000 AND 399999");
        jdbc.update("DELETE FROM se_client WHERE id BETWEEN 300000 AND 399999");
        jdbc.update("INSERT INTO pr_intake(id, name) VALUES (300001, 'RPTX-A'), (300002, 'RPTX-B')");
        jdbc.update("INSERT INTO se_client(id, name) VALUES (300001, 'RptZhang'), (300002, 'RptLi')");
    }

    /**
     * Adds the report/ prefix and fails with the full response when the code is not "0001".
     */
    private static JSONObject content(String pathAndQuery) throws Exception {
        JSONObject rs = get("report/" + pathAndQuery);
        assertEquals("0001", rs.getString("code"), rs.toString());
        return rs.getJSONObject("content");
    }

    /**
     * Joins the ids of the page's rows with single spaces; an empty page gives "".
     */
    private static String ids(JSONObject c) {
        JSONArray obj = c.getJSONArray("obj");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < obj.size(); i++) sb.append(obj.getJSONObject(i).getLong("id")).append(' ');
        return sb.toString().trim();
    }

    /** 整点、定时、工作报：取水口编号与日期段（止日含全天）过滤，新的在前，分页 */
    @Test
    void rtuReports() throws Exception {
        for (String r : REPORTS) {
            for (String s : new String[]{"_history", "_last"}) {
                String t = "rm_" + r + s;
                // The same four rows go into all six tables, so every endpoint must give the same
                // answer.
                jdbc.update("INSERT INTO " + t + "(id, intake_id, rtu_addr, dt, total_amount) VALUES "
                        + "(300001, 300001, 'RPT01', '2020-03-01 08:00:00', 1.5), (300002, 300001, 'RPT01', '2020-03-04 20:00:00', 2),"
                        + "(300003, 300001, 'RPT01', '2020-03-06 08:00:00', 3), (300004, 300002, 'RPT02', '2020-03-02 08:00:00', 4)");
                // Row 300002, at 20:00 on the stop day, is kept because the stop date covers the
                // whole day. Row 300003 is later, and 300004 belongs to RPTX-B.
                String p = r + s + "?intakeNum=RPTX-A&timeStart=2020-03-01&timeStop=2020-03-04";
                JSONObject c = content(p);
                assertEquals(2, c.getIntValue("itemTotal"), p);
                assertEquals("300002 300001", ids(c), p);
                // Rows are newest first, so index 1 is the older row 300001 with its total of 1.5.
                JSONObject row = c.getJSONArray("obj").getJSONObject(1);
                assertEquals("RPTX-A", row.getString("intakeNum"), p);
                assertEquals(1.5, row.getDoubleValue("totalAmount"), p);
            }
        }
        // RPTX matches both intakes, giving four rows; page 2 of size 3 holds the fourth and
        // oldest row, 300001, and page 3 is empty.
        JSONObject c = content("work_report_history?intakeNum=RPTX&pageSize=3&pageCurr=2");
        assertEquals(4, c.getIntValue("itemTotal"));
        assertEquals("300001", ids(c));
        assertEquals("", ids(content("work_report_history?intakeNum=RPTX&pageSize=3&pageCurr=3")));
    }

    /**
     * opAgo and clAgo are SQL interval texts such as "2 DAY", placed into the statement so times
     * are relative to the database clock. A null clAgo leaves the valve open, with cl_dt and
     * cl_type NULL; the card number is "C" plus the id.
     */
    private void valve(String table, long id, long intake, long client, String opAgo, int opType, String clAgo, Integer clType) {
        jdbc.update("INSERT INTO " + table + "(id, intake_id, rtu_addr, client_id, ic_card_no, order_no, op_dt, op_type, cl_dt, cl_type)"
                + " VALUES (?, ?, 'RPTV', ?, ?, 'O1', NOW() - INTERVAL " + opAgo + ", ?, "
                + (clAgo == null ? "NULL" : "NOW() - INTERVAL " + clAgo) + ", ?)", id, intake, client, "C" + id, opType, clType);
    }

    /** 开关阀：农户、取水口、时间段过滤；历史默认近30天；开/关阀类型名称 */
    @Test
    void valveReports() throws Exception {
        for (String t : VALVES) {
            // Opened 2 days ago and closed 1 day ago, with types 3 and 4.
            valve(t, 300001, 300001, 300001, "2 DAY", 3, "1 DAY", 4);
            // Opened an hour ago and still open.
            valve(t, 300002, 300001, 300001, "1 HOUR", 1, null, null);
            // Opened 40 days ago, which is outside the history's default 30-day window.
            valve(t, 300003, 300001, 300001, "40 DAY", 1, "39 DAY", 2);
            valve(t, 300004, 300002, 300002, "3 DAY", 8, "2 DAY", 9);
        }
        // ptZha matches RptZhang as a fragment. Of its three rows, 300003 falls outside the 30-day
        // default, leaving 300002 and 300001, newest opening first.
        JSONObject c = content("opem_close_valve_report_history?clientName=ptZha");
        assertEquals(2, c.getIntValue("itemTotal"));
        assertEquals("300002 300001", ids(c));
        JSONObject open = c.getJSONArray("obj").getJSONObject(0), closed = c.getJSONArray("obj").getJSONObject(1);
        assertEquals("刷卡开阀", open.getString("openType"));
        // A NULL close type is shown as an empty label.
        assertEquals("", open.getString("closeType"));
        assertEquals("RptZhang", open.getString("clientName"));
        assertEquals("RPTX-A", open.getString("intakeNum"));
        assertEquals("中心站开阀", closed.getString("openType"));
        assertEquals("中心站关阀", closed.getString("closeType"));

        // The last table applies no default window, so all four rows come back ordered by opening
        // time: 1 hour, 2 days, 3 days and 40 days ago.
        assertEquals("300002 300001 300004 300003", ids(content("opem_close_valve_report_last?rtuAddr=RPTV")));
        // Of RPTX-A's rows, only 300001 closed within the last two days; 300002 never closed and
        // 300003 closed 39 days ago.
        c = content("opem_close_valve_report_last?intakeNum=RPTX-A&timeStart_close=" + LocalDate.now().minusDays(2)
                + "&timeStop_close=" + LocalDate.now());
        assertEquals(1, c.getIntValue("itemTotal"));
        assertEquals("300001", ids(c));
    }
}
