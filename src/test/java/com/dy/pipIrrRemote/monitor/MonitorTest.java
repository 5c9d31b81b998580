/*
 * Seeds intakes, controllers and the latest alarm, valve and loss rows in the id range
 * 500000–599999. It then calls the monitor list, RTU status, intake detail and RTU log endpoints
 * and checks how the database rows combine with each RTU's online state. Each test starts from the
 * rows the @BeforeEach method writes, because that method first deletes the range in every table
 * it fills.
 */
package com.dy.pipIrrRemote.monitor;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

import static org.junit.jupiter.api.Assertions.*;

/** monitor/*, ar4Remote/intakeInfo, rtuLog/text */
class MonitorTest extends TestBase {

    /**
     * Used only by the middleware-down test, to push a property override while the application is
     * running.
     */
    @Autowired
    private ConfigurableEnvironment env;

    @BeforeEach
    void data() {
        // Clearing the range first means reruns and leftover rows cannot change the counts
        // asserted below.
        for (String t : List.of("pr_intake", "pr_controller", "rm_alarm_state_last", "rm_open_close_valve_last", "rm_loss_day_last"))
            jdbc.update("DELETE FROM " + t + " WHERE id BETWEEN 500000 AND 599999");
        // MT-04 deleted, MT-06's controller deleted, MT-05's RTU unknown to the middleware
        jdbc.update("INSERT INTO pr_intake VALUES (500001,'MT-01',0),(500002,'MT-02',0),(500003,'MT-03',0),"
                + "(500004,'MT-04',1),(500005,'MT-05',0),(500006,'MT-06',0)");
        // Each intake gets one controller with the same id; the online checks below follow these
        // RTU addresses: ON01 and ON02 are expected online, OFF01 and MT-X offline.
        jdbc.update("INSERT INTO pr_controller VALUES (500001,500001,'ON01','p206V1',0),(500002,500002,'ON02','p206V1',0),"
                + "(500003,500003,'OFF01','p206V1',0),(500004,500004,'ON03','p206V1',0),(500005,500005,'MT-X','p206V1',0),"
                + "(500006,500006,'ON04','p206V1',1)");
        // Intake 500001 has alarm_remain_water and alarm_valve_fault set, while intake 500002 has
        // all five flags at 0; the list and detail tests assert both cases.
        jdbc.update("INSERT INTO rm_alarm_state_last (id,intake_id,rtu_addr,dt,alarm_remain_water,alarm_exceed_year,"
                + "alarm_water_meter_fault,alarm_valve_fault,alarm_battery_volt) VALUES "
                + "(500001,500001,'ON01','2024-05-06 07:08:09',1,0,0,1,0),(500002,500002,'ON02','2024-05-06 07:08:09',0,0,0,0,0)");
        jdbc.update("INSERT INTO rm_open_close_valve_last (id,intake_id,rtu_addr,op_dt,cl_dt) VALUES "
                + "(500001,500001,'ON01','2024-05-01 08:00:00','2024-05-01 09:30:00')");
        jdbc.update("INSERT INTO rm_loss_day_last (id,intake_id,rtu_addr,dt,loss_amount) VALUES (500001,500001,'ON01','2024-05-05',1.5)");
    }

    /**
     * q is appended straight after "MT-", so page("") filters by the prefix alone and extra
     * parameters must start with "&". For example, "&pageSize=3" gives intakeNum=MT-&pageSize=3.
     * When the code is not "0001", the assertion fails with the whole response as its message.
     */
    private static JSONObject page(String q) throws Exception {
        JSONObject r = get("monitor/all_intakes?intakeNum=MT-" + q);
        assertEquals("0001", r.getString("code"), r.toString());
        return r.getJSONObject("content");
    }

    /**
     * Maps each row of the page's obj array to its intakeId, keeping the order the endpoint
     * returned.
     */
    private static List<Long> ids(JSONObject page) {
        return page.getJSONArray("obj").stream().map(o -> ((JSONObject) o).getLong("intakeId")).toList();
    }

    @Test
    void allIntakesOverlaysOnlineState() throws Exception {
        JSONObject p = page("");
        // Six intakes are seeded; 500004 is deleted and 500006 has a deleted controller, which
        // leaves four.
        assertEquals(4, p.getLongValue("itemTotal"));
        assertEquals(List.of(500001L, 500002L, 500003L, 500005L), ids(p));
        JSONArray obj = p.getJSONArray("obj");
        // The flags follow the RTU addresses ON01, ON02, OFF01 and MT-X, in that order.
        assertEquals(List.of(true, true, false, false), obj.stream().map(o -> ((JSONObject) o).getBoolean("isOnLine")).toList());
        // The two set flags become two labels joined by a comma, and the alarm time follows after
        // a newline.
        assertEquals("余额不足，阀门故障\n2024-05-06 07:08:09", obj.getJSONObject(0).getString("alarm"));
        assertEquals("2024-05-06 07:08:09", obj.getJSONObject(0).getString("alarmDt"));
        // All-zero flags give an empty string here, whereas the intake detail returns a fixed
        // no-alarm text.
        assertEquals("", obj.getJSONObject(1).getString("alarm"));
        // paging
        p = page("&pageSize=3&pageCurr=2");
        // Page 2 of size 3 holds only the fourth of the four rows, while itemTotal still counts
        // all of them.
        assertEquals(4, p.getLongValue("itemTotal"));
        assertEquals(List.of(500005L), ids(p));
    }

    @Test
    void allIntakesFilteredByOnlineState() throws Exception {
        JSONObject on = page("&isOnLine=true");
        // The online filter is applied before paging, so itemTotal counts only matching rows: two
        // online and two offline.
        assertEquals(2, on.getLongValue("itemTotal"));
        assertEquals(List.of(500001L, 500002L), ids(on));
        assertTrue(on.getJSONArray("obj").getJSONObject(1).getBoolean("isOnLine"));
        JSONObject off = page("&isOnLine=false&pageSize=1");
        assertEquals(2, off.getLongValue("itemTotal"));
        // With pageSize=1 only the first offline row, 500003, is on the page, while itemTotal
        // stays 2.
        assertEquals(List.of(500003L), ids(off));
        assertFalse(off.getJSONArray("obj").getJSONObject(0).getBoolean("isOnLine"));
    }

    @Test
    void rtuStatus() throws Exception {
        JSONObject r = get("monitor/rtuStatus?rtuAddr=ON01");
        assertEquals("0001", r.getString("code"));
        assertTrue(r.getJSONObject("content").getBoolean("onLine"));
        r = get("monitor/rtuStatus?rtuAddr=MT-X");
        // An RTU address the middleware does not know is reported as a failure with a message, not
        // as offline.
        assertNotEquals("0001", r.getString("code"));
        assertEquals("通信中间件未掌握该RTU的状态，可能该RTU未上线", r.getString("msg"));
    }

    @Test
    void intakeInfo() throws Exception {
        // The detail merges the alarm, open/close valve and daily loss rows of one intake; its
        // alarm text carries no time suffix.
        JSONObject c = get("ar4Remote/intakeInfo?intakeId=500001").getJSONObject("content");
        assertTrue(c.getBoolean("onLine"));
        assertEquals("余额不足，阀门故障", c.getString("alarm"));
        assertEquals("2024-05-06 07:08:09", c.getString("alarmDt"));
        assertEquals("2024-05-01 08:00:00", c.getString("lastOpenDt"));
        assertEquals("2024-05-01 09:30:00", c.getString("lastCloseDt"));
        assertEquals("2024-05-05", c.getString("lossDt"));
        assertEquals(1.5, c.getDoubleValue("lossAmount"));
        assertEquals("无报警", get("ar4Remote/intakeInfo?intakeId=500002").getJSONObject("content").getString("alarm"));
        // Without intakeId the endpoint answers with a validation message.
        assertEquals("取水口id不能为空", get("ar4Remote/intakeInfo").getString("msg"));
    }

    @Test
    void rtuLogTextWithoutLogIsError() throws Exception {
        JSONObject r = get("rtuLog/text?rtuAddr=MT-X");
        assertNotEquals("0001", r.getString("code"));
        // The message embeds the RTU address that was requested.
        assertEquals("控制器MT-X没有日志", r.getString("msg"));
    }

    @Test
    void rtuLogFileWithMiddlewareDownIsError() throws Exception {
        // addFirst gives this source precedence over all others and points mw.ym.webUrl at
        // localhost on the port from freePort(). The finally block removes it so later tests see
        // the configured URL again.
        env.getPropertySources().addFirst(new MapPropertySource("mwDown", Map.of("mw.ym.webUrl", "http://localhost:" + freePort())));
        try {
            JSONObject r = get("rtuLog/file?rtuAddr=ON01");
            assertNotNull(r, "empty answer");
            // The assertNotNull before this line stops an empty answer from failing as a null
            // dereference in getString.
            assertEquals("1003", r.getString("code"));
        } finally {
            env.getPropertySources().remove("mwDown");
        }
    }
}
