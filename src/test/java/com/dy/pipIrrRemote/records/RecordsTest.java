/*
 * Seeds two intakes, two clients and four dated rows per record table in the range 200000–299999.
 * It then queries the alarm state, daily client amount, daily intake amount and daily loss
 * endpoints with name, id, state, date and amount filters and with paging. The page helper reduces
 * each answer to "total:ids", so one string checks both the count and the row order.
 */
package com.dy.pipIrrRemote.records;

import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** 报警状态、农户/取水口日用水量、日漏损查询：筛选、分页 */
class RecordsTest extends TestBase {

    /**
     * Every table the setup writes to; each is cleared in the id range before seeding.
     */
    private static final String[] TABLES = {"pr_intake", "se_client", "rm_alarm_state_history", "rm_alarm_state_last",
            "rm_client_amount_day", "rm_client_amount_day_last", "rm_intake_amount_day", "rm_intake_amount_day_last",
            "rm_loss_day", "rm_loss_day_last"};

    @BeforeEach
    void data() {
        for (String t : TABLES) jdbc.update("DELETE FROM " + t + " WHERE id BETWEEN 200000 AND 299999");
        // The client rows reuse intake_id as their client column, so client 200001 matches intake
        // 200001. Rows 200003 and 200004, the newest of each intake, are copied into the alarm
        // _last table here and into the other _last tables just below.
        jdbc.batchUpdate(
                "INSERT INTO pr_intake(id, name) VALUES (200001, 'RecQ-1'), (200002, 'RecQ-2')",
                "INSERT INTO se_client(id, name) VALUES (200001, 'RecQ张三'), (200002, 'RecQ李四')",
                // 取水口1：05-01 电池欠压 阀开，05-02 无报警 阀关，05-03 阀门故障 阀关；取水口2：05-02 无报警 阀开
                "INSERT INTO rm_alarm_state_history(id, intake_id, rtu_addr, dt, alarm_battery_volt, alarm_valve_fault, state_valve) VALUES"
                        + " (200001, 200001, 'ON01', '2026-05-01 10:00', 1, 0, 1), (200002, 200001, 'ON01', '2026-05-02 10:00', 0, 0, 0),"
                        + " (200003, 200001, 'ON01', '2026-05-03 10:00', 0, 1, 0), (200004, 200002, 'ON02', '2026-05-02 11:00', 0, NULL, 1)",
                "INSERT INTO rm_intake_amount_day(id, intake_id, rtu_addr, dt, amount) VALUES (200001, 200001, 'ON01', '2026-05-01', 1),"
                        + " (200002, 200001, 'ON01', '2026-05-02', 2), (200003, 200001, 'ON01', '2026-05-03', 3), (200004, 200002, 'ON02', '2026-05-02', 4)",
                // 农户200001/200002与取水口同日同量；漏损量：0.5, 2, 3, 4
                "INSERT INTO rm_client_amount_day SELECT id, intake_id, dt, amount, amount FROM rm_intake_amount_day WHERE id BETWEEN 200001 AND 200004",
                "INSERT INTO rm_loss_day SELECT id, intake_id, rtu_addr, dt, amount, IF(id = 200001, 0.5, amount) FROM rm_intake_amount_day WHERE id BETWEEN 200001 AND 200004",
                "INSERT INTO rm_alarm_state_last SELECT * FROM rm_alarm_state_history WHERE id IN (200003, 200004)");
        // Each _last table has its history table's columns, so SELECT * copies the rows unchanged.
        for (String t : new String[]{"rm_client_amount_day", "rm_intake_amount_day", "rm_loss_day"})
            jdbc.update("INSERT INTO " + t + "_last SELECT * FROM " + t + " WHERE id IN (200003, 200004)");
    }

    /** 总数:本页id */
    private static String page(JSONObject rs) {
        // For example, a total of 2 with only row 200001 on the page gives "2:200001", and an
        // empty page gives "2:".
        assertEquals("0001", rs.getString("code"), rs.toString());
        JSONObject c = rs.getJSONObject("content");
        return c.getLong("itemTotal") + ":" + c.getJSONArray("obj").stream()
                .map(o -> ((JSONObject) o).getString("id")).collect(Collectors.joining(","));
    }

    @Test
    void alarmState() throws Exception {
        String p = "controllerAlarmState/";
        // alarmState=1 matches 200001 (battery) and 200003 (valve fault). Newest first they are
        // 200003 and 200001, so page 2 of size 1 holds 200001.
        assertEquals("2:200001", page(get(p + "getControllerAlarmStateHistory?intakeName=RecQ&alarmState=1&pageSize=1&pageCurr=2")));
        // 结束日期含当天
        assertEquals("2:200003,200002", page(get(p + "getControllerAlarmStateHistory?intakeName=RecQ&valveState=0&startDt=2026-05-02&endDt=2026-05-03")));
        // Row 200004 has a NULL valve-fault flag and still counts as having no alarm.
        assertEquals("1:200004", page(get(p + "getOneControllerAlarmStateHistory?intakeId=200002&alarmState=0")));
        // Of the two last-state rows, only 200004 has no alarm.
        assertEquals("1:200004", page(get(p + "getControllerAlarmStateLast?intakeName=RecQ&alarmState=0")));
        // endDt=2026-05-01 leaves only row 200001; its dt comes back with seconds, and intakeNum
        // is the intake's name.
        JSONObject row = get(p + "getControllerAlarmStateHistory?intakeId=200001&endDt=2026-05-01").getJSONObject("content").getJSONArray("obj").getJSONObject(0);
        assertEquals("RecQ-1 2026-05-01 10:00:00 1", row.getString("intakeNum") + " " + row.getString("dt") + " " + row.get("alarmBatteryVolt"));
    }

    @Test
    void clientAmountDay() throws Exception {
        // clientName matches both clients, and three rows remain from 05-02 on; page 2 of size 2
        // holds the third row, 200002.
        assertEquals("3:200002", page(get("clientAmountDay/getClientAmountDayHistory?clientName=RecQ&startDt=2026-05-02&pageSize=2&pageCurr=2")));
        assertEquals("1:200004", page(get("clientAmountDay/getClientAmountDayLast?clientId=200002")));
        // A fragment of the client name is enough: 张三 finds RecQ张三, whose last row is dated 05-03
        // with money 3.0.
        JSONObject r = get("clientAmountDay/getClientAmountDayLast?clientName=张三").getJSONObject("content").getJSONArray("obj").getJSONObject(0);
        assertEquals("RecQ张三 2026-05-03 3.0", r.get("clientName") + " " + r.get("dt") + " " + r.get("money"));
    }

    @Test
    void intakeAmountDay() throws Exception {
        // endDt=05-02 keeps 200001 and 200002 of intake 200001, newest first.
        assertEquals("2:200002,200001", page(get("intakeAmountDay/getIntakeAmountDayHistory?intakeId=200001&endDt=2026-05-02")));
        // Past the end, the total stays 2 and the page is empty; there is no fallback to the last
        // page.
        assertEquals("2:", page(get("intakeAmountDay/getIntakeAmountDayHistory?intakeId=200001&endDt=2026-05-02&pageCurr=5")));
        // Newest first: 200003 (05-03) comes before 200004 (05-02).
        assertEquals("2:200003,200004", page(get("intakeAmountDay/getIntakeAmountDayLast?intakeName=RecQ")));
    }

    @Test
    void lossDay() throws Exception {
        // Losses of 2, 3 and 4 reach the threshold, but 200001's 0.5 does not; 200003 comes first,
        // then the two 05-02 rows.
        assertEquals("3:200003,200004,200002", page(get("lossDay/getLossDayHistory?intakeName=RecQ&lossAmountGreaterOrEqual=2")));
        // Among the last-state rows only 200004 reaches 4; 200003 has 3.
        assertEquals("1:200004", page(get("lossDay/getLossDayLast?intakeName=RecQ&lossAmountGreaterOrEqual=4")));
    }

    @Test
    void remoteRecordsJsonBody() throws Exception {
        // 只有日期的结束时间含当天
        assertEquals("2:200004,200001", page(get("remoteRecords/getControllerAlarmStateHistory", Map.of("intakeName", "RecQ", "valveState", 1, "endDt", "2026-05-02"))));
        // clientId is passed as a String, and a startDt equal to endDt selects the single day
        // 05-02, which is row 200002.
        assertEquals("1:200002", page(get("remoteRecords/getClientAmountDayHistory", Map.of("clientId", "200001", "startDt", "2026-05-02", "endDt", "2026-05-02"))));
    }
}
