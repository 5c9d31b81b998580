/*
 * Integration tests that drive valve, card and RTU setting commands through the REST API and check
 * the replies, the rm_command_history row and the card state. Each test starts from data(), which
 * wipes and reseeds ids 100000 to 199999. The assertions rely on that intake and RTU layout and on
 * the online and offline RTUs configured in TestBase.
 */
package com.dy.pipIrrRemote.common;

import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Valve, card and RTU setting commands through the middleware stand-in, with the result callback.
 * Intake 100001: RTU ON03 (p206V202404), virtual card 100001; intake 100002: RTU ON04 (p206V1), card 100002;
 * intake 100003: offline RTU OFF01; intake 100004: no controller.
 */
class CommandTest extends TestBase {

    /**
     * Runs before every test so each one sees the same seed whatever earlier tests changed, and
     * deleting only ids 100000 to 199999 leaves other rows alone. Deletes come before inserts so
     * the fixed ids never collide. Intakes 100001 and 100003 both link to card 100001, which the
     * offline-open test uses to show that a failed open leaves that card free.
     */
    @BeforeEach
    void data() {
        jdbc.update("DELETE FROM pr_intake WHERE id BETWEEN 100000 AND 199999");
        jdbc.update("DELETE FROM pr_controller WHERE id BETWEEN 100000 AND 199999");
        jdbc.update("DELETE FROM pr_intake_vc WHERE intake_id BETWEEN 100000 AND 199999");
        jdbc.update("DELETE FROM se_virtual_card WHERE id BETWEEN 100000 AND 199999");
        jdbc.update("DELETE FROM se_client_card WHERE id BETWEEN 100000 AND 199999");
        jdbc.update("DELETE FROM rm_command_history WHERE intake_id BETWEEN 100000 AND 199999");
        jdbc.update("INSERT INTO pr_intake (id, name) VALUES (100001, 'CT-1'), (100002, 'CT-2'), (100003, 'CT-3'), (100004, 'CT-4')");
        jdbc.update("INSERT INTO pr_controller (id, intake_id, rtu_addr, protocol) VALUES (100001, 100001, 'ON03', 'p206V202404'),"
                + " (100002, 100002, 'ON04', 'p206V1'), (100003, 100003, 'OFF01', 'p206V202404')");
        jdbc.update("INSERT INTO se_virtual_card (id, vc_num, money) VALUES (100001, 9100001, 50), (100002, 9100002, 20)");
        jdbc.update("INSERT INTO pr_intake_vc VALUES (100001, 100001), (100002, 100002), (100003, 100001)");
        jdbc.update("INSERT INTO se_client_card (id, card_addr, card_num) VALUES (100001, 'CA100001', '8100001')");
        // Adds a price row only when no undeleted price exists, so an existing price is kept and
        // repeated runs add nothing; errorsBeforeAndAtTheMiddleware relies on an undeleted price
        // existing here.
        jdbc.update("INSERT INTO pr_water_price (id, price) SELECT 100001, 0.8 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pr_water_price WHERE deleted = 0)");
    }

    /**
     * Latest log row for a command code among the test intakes: com_id DESC with LIMIT 1 picks the
     * newest, and queryForMap throws if no row matches.
     */
    private Map<String, Object> history(String code) {
        return jdbc.queryForMap("SELECT * FROM rm_command_history WHERE intake_id BETWEEN 100000 AND 199999 AND command_code = ? ORDER BY com_id DESC LIMIT 1", code);
    }

    /**
     * An open on intake 100001 must succeed, name card 9100001 in its content, log command 92 with
     * result 1 and the card number in result_text, and set in_use to 1. Repeating the open then
     * fails, because the card is now in use.
     */
    @Test
    void openAnswersWithTheRtuResultAndMarksTheCardInUse() throws Exception {
        JSONObject res = post("valve/open", Map.of("intakeId", 100001, "operator", 1));
        assertTrue(res.getBooleanValue("success"), res.toString());
        assertEquals("9100001", res.getJSONObject("content").getString("icCardNo"));
        assertTrue(res.getJSONObject("content").getBooleanValue("valveOpen"));
        Map<String, Object> row = history("92");
        assertEquals(1, ((Number) row.get("result")).intValue());
        assertTrue(row.get("result_text").toString().contains("9100001"));
        assertEquals(1, jdbc.queryForObject("SELECT in_use FROM se_virtual_card WHERE id = 100001", Integer.class));

        res = post("valve/open", Map.of("intakeId", 100001, "operator", 1));
        assertEquals("使用中虚拟卡不能用来开阀", res.getString("msg"));
    }

    /**
     * Intake 100002 runs protocol p206V1: open_client is sent as command 97, the planned time
     * 07:08 comes back split as hour 7 and minute 8 next to minutes 30, and set_ip_port echoes
     * port 60000 and logs the command name for code 21.
     */
    @Test
    void p206V1CommandsCarryTheirParameters() throws Exception {
        JSONObject res = post("valve/open_client", Map.of("intakeId", 100002, "operator", 1));
        assertEquals("97", res.getJSONObject("content").getString("commandCode"), res.toString());
        res = post("valve/planed_open_timed_close", Map.of("intakeId", 100002, "operator", 1, "minutes", 30,
                "plannedOpenTime", "2026-05-06 07:08:00"));
        JSONObject data = res.getJSONObject("content");
        assertEquals(30, data.getIntValue("minutes"), res.toString());
        assertEquals(7, data.getIntValue("hour"));
        assertEquals(8, data.getIntValue("minute"));
        res = post("rtu/set_ip_port", Map.of("intakeId", 100002, "operator", 1, "commandCode", "21", "ip", "10.0.0.1", "port", 60000));
        assertEquals(60000, res.getJSONObject("content").getIntValue("port"), res.toString());
        assertEquals("设置服务器IP和端口", history("21").get("command_name"));
    }

    /**
     * After a 6B read on RTU ON03, the log is fetched both as a file download named ON03.log and
     * as JSON text, and each must mention the command.
     */
    @Test
    void rtuLogShowsTheCommandsCarriedOut() throws Exception {
        post("rtu/common_get", Map.of("intakeId", 100001, "operator", 1, "commandCode", "6B"));
        HttpResponse<byte[]> file = send("GET", "rtuLog/file?rtuAddr=ON03", null);
        assertEquals("attachment;fileName=ON03.log", file.headers().firstValue("Content-Disposition").orElse(null));
        assertTrue(new String(file.body(), StandardCharsets.UTF_8).contains("命令6B"));
        JSONObject text = get("rtuLog/text?rtuAddr=ON03");
        assertTrue(text.getJSONArray("content").toString().contains("命令6B"), text.toString());
    }

    /**
     * Recharge on intake 100001 resolves card 100001 to address CA100001, and forced close goes
     * out as 9C. Intake 100002's protocol rejects recharge, and card id 100999 is not seeded, so
     * it yields the card-missing message.
     */
    @Test
    void cardCommands() throws Exception {
        JSONObject res = post("valve/recharge", Map.of("intakeId", 100001, "operator", 1, "cardId", 100001, "chargeMoney", 12.5));
        assertEquals("CA100001", res.getJSONObject("content").getString("icCardAddr"), res.toString());
        res = post("valve/forced_close", Map.of("intakeId", 100001, "operator", 1, "cardAddr", "CA100001"));
        assertEquals("9C", res.getJSONObject("content").getString("commandCode"), res.toString());
        res = post("valve/recharge", Map.of("intakeId", 100002, "operator", 1, "cardId", 100001, "chargeMoney", 1));
        assertEquals("该设备无此同能", res.getString("msg"));
        res = post("valve/recharge", Map.of("intakeId", 100001, "operator", 1, "cardId", 100999, "chargeMoney", 1));
        assertEquals("水卡不存在", res.getString("msg"));
    }

    /**
     * Covers failures before the middleware is called: a missing intake or operator, and intake
     * 100004 without a controller on both the valve and the RTU route. Intake 100003's RTU OFF01
     * is offline, so the open fails and card 100001 must keep in_use 0.
     */
    @Test
    void errorsBeforeAndAtTheMiddleware() throws Exception {
        assertEquals("取水口不能为空", post("valve/open", Map.of("operator", 1)).getString("msg"));
        assertEquals("操作人不能为空", post("valve/open", Map.of("intakeId", 100001)).getString("msg"));
        assertEquals("阀控器不存在", post("valve/open", Map.of("intakeId", 100004, "operator", 1)).getString("msg"));
        assertEquals("阀控器不存在", post("rtu/common_get", Map.of("intakeId", 100004, "operator", 1, "commandCode", "6B")).getString("msg"));
        JSONObject res = post("valve/open", Map.of("intakeId", 100003, "operator", 1));
        assertFalse(res.getBooleanValue("success"));
        assertTrue(res.getString("msg").contains("不在线"), res.toString());
        assertEquals(0, jdbc.queryForObject("SELECT in_use FROM se_virtual_card WHERE id = 100001", Integer.class));

        // Adding 2 to every deleted flag leaves no row with deleted = 0, so no price is found, and
        // a row at 0 goes to 2 and back. The finally block subtracts 2 even when the assertion
        // fails, so later tests still see the price.
        jdbc.update("UPDATE pr_water_price SET deleted = deleted + 2");
        try {
            assertEquals("未取到水价", post("valve/open", Map.of("intakeId", 100001, "operator", 1)).getString("msg"));
        } finally {
            jdbc.update("UPDATE pr_water_price SET deleted = deleted - 2");
        }
    }

    /**
     * Intake 100001 uses p206V202404, which must refuse all four timed and quantified routes. One
     * body carries every field any of them needs, and the path is the assertion message so a
     * failure names its route.
     */
    @Test
    void newerProtocolRefusesTimedAndQuantifiedCloses() throws Exception {
        for (String path : new String[] {"timed_close", "quantify_close", "planed_open_timed_close", "planed_open_quantify_close"})
            assertEquals("该设备无此同能", post("valve/" + path, Map.of("intakeId", 100001, "operator", 1, "minutes", 5,
                    "waterAmount", 3, "plannedOpenTime", "2026-05-06 07:08:00")).getString("msg"), path);
    }
}
