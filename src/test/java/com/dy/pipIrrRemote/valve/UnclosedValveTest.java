/*
 * Opens valves for two seeded intakes through the valve endpoints. It then checks the
 * unclosed-valve list for one operator, the close commands for each controller protocol, removal
 * of the record for a valve closed elsewhere, and the command history's paging and filters. Setup
 * clears ids 110000–119999 and the two card numbers, then links each intake to one controller and
 * one virtual card with a balance of 50.
 */
package com.dy.pipIrrRemote.valve;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Unclosed valves, the close commands and the command history.
 * Intake 110001: RTU ON05 (p206V202404), card 9110001; intake 110002: RTU ON06 (p206V1), card 9110002.
 */
class UnclosedValveTest extends TestBase {

    /**
     * The operator id sent with every open and close, and used to fetch the unclosed list.
     */
    private static final long operator = 110009;

    @BeforeEach
    void data() {
        jdbc.update("DELETE FROM pr_intake WHERE id BETWEEN 110000 AND 119999");
        jdbc.update("DELETE FROM pr_controller WHERE id BETWEEN 110000 AND 119999");
        jdbc.update("DELETE FROM pr_intake_vc WHERE intake_id BETWEEN 110000 AND 119999");
        jdbc.update("DELETE FROM se_virtual_card WHERE id BETWEEN 110000 AND 119999");
        jdbc.update("DELETE FROM rm_command_history WHERE intake_id BETWEEN 110000 AND 119999");
        // The valve record table is cleared by card number rather than by id.
        jdbc.update("DELETE FROM rm_open_close_valve_last WHERE ic_card_no IN ('9110001', '9110002')");
        jdbc.update("INSERT INTO pr_intake (id, name) VALUES (110001, 'UV-1'), (110002, 'UV-2')");
        jdbc.update("INSERT INTO pr_controller (id, intake_id, rtu_addr, protocol) VALUES (110001, 110001, 'ON05', 'p206V202404'), (110002, 110002, 'ON06', 'p206V1')");
        jdbc.update("INSERT INTO se_virtual_card (id, vc_num, money) VALUES (110001, 9110001, 50), (110002, 9110002, 50)");
        jdbc.update("INSERT INTO pr_intake_vc VALUES (110001, 110001), (110002, 110002)");
        // Adds a price of 0.8 only when no undeleted price row exists, so an existing price is
        // kept and reruns add no second row.
        jdbc.update("INSERT INTO pr_water_price (id, price) SELECT 110001, 0.8 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pr_water_price WHERE deleted = 0)");
    }

    /**
     * The operator's unclosed valves, returned as an array in content.
     */
    private JSONArray unclosed() throws Exception {
        return get("valve/get?operator=" + operator).getJSONArray("content");
    }

    @Test
    void openedValveIsListedUntilClosed() throws Exception {
        // Opens intake 110001 through valve/open; its controller uses protocol p206V202404.
        assertTrue(post("valve/open", Map.of("intakeId", 110001, "operator", operator)).getBooleanValue("success"));
        JSONArray list = unclosed();
        assertEquals(1, list.size(), list.toString());
        JSONObject valve = list.getJSONObject(0);
        assertEquals("UV-1", valve.getString("intakeNum"));
        assertEquals("9110001", valve.getString("vcNum"));
        assertTrue(valve.getBooleanValue("isOnLine"));

        JSONObject res = post("valve/close_intake", Map.of("intakeId", 110001, "operator", operator));
        // Closing by intake on this controller sends command code 93, and the order number matches
        // the one shown in the unclosed list.
        assertEquals("93", res.getJSONObject("content").getString("commandCode"), res.toString());
        assertEquals(valve.getString("orderNo"), res.getJSONObject("content").getString("orderNo"));
        assertEquals(0, unclosed().size());
        // Closing also frees the card, so in_use returns to 0.
        assertEquals(0, jdbc.queryForObject("SELECT in_use FROM se_virtual_card WHERE id = 110001", Integer.class));

        res = post("valve/close_client", Map.of("intakeId", 110001, "operator", operator));
        // A second close finds nothing open, and the reason comes back in content rather than msg.
        assertEquals("该取水口不在线或已关阀", res.getString("content"));
    }

    @Test
    void closeClientAndValveClosedOutsideThePlatform() throws Exception {
        post("valve/open_client", Map.of("intakeId", 110002, "operator", operator));
        JSONObject res = post("valve/close_client", Map.of("intakeId", 110002, "operator", operator));
        // On the p206V1 controller, the user close uses command code 98.
        assertEquals("98", res.getJSONObject("content").getString("commandCode"), res.toString());

        post("valve/open_client", Map.of("intakeId", 110002, "operator", operator));
        assertEquals(1, unclosed().size());
        // After reopening, deleteUnclosed removes the record by RTU address and card number, as it
        // would for a valve closed outside the platform.
        assertTrue(post("valve/deleteUnclosed", Map.of("rtuAddr", "ON06", "vcNum", "9110002")).getBooleanValue("success"));
        assertEquals(0, unclosed().size());
        // An empty vcNum is rejected with a validation message.
        assertEquals("虚拟卡编号不能为空", post("valve/deleteUnclosed", Map.of("rtuAddr", "ON06", "vcNum", "")).getString("msg"));
    }

    @Test
    void commandHistoryPagesAndFilters() throws Exception {
        post("valve/open_client", Map.of("intakeId", 110002, "operator", operator));
        post("valve/close_client", Map.of("intakeId", 110002, "operator", operator));
        post("valve/open", Map.of("intakeId", 110001, "operator", operator));
        // Intake 110002 has one open and one close. The history counts both, and with pageSize=1
        // the single row is the close, newest first.
        JSONObject page = get("get/command_history?intakeId=110002&pageCurr=1&pageSize=1").getJSONObject("content");
        assertEquals(2, page.getIntValue("itemTotal"));
        assertEquals(1, page.getJSONArray("obj").size());
        assertEquals("用户关阀", page.getJSONArray("obj").getJSONObject(0).getString("commandName"));
        // The name filter, result=1 and a wide date range keep only the open command, code 97.
        page = get("get/command_history?intakeId=110002&commandName=开阀&result=1&timeStart=2000-01-01&timeStop=2999-12-31").getJSONObject("content");
        assertEquals(1, page.getIntValue("itemTotal"));
        assertEquals("97", page.getJSONArray("obj").getJSONObject(0).getString("commandCode"));
        // timeStop=2000-01-01 lies before every command, so none remain.
        assertEquals(0, get("get/command_history?intakeId=110002&timeStop=2000-01-01").getJSONObject("content").getIntValue("itemTotal"));
    }
}
