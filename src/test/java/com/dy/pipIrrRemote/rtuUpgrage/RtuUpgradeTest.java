/*
 * Runs one RTU upgrade task through its whole life. It clears any running task, seeds a program,
 * two tasks and three controllers, issues the task and waits for it to end. It then checks the
 * state query's paging and filters, the rows written back to the database, the success and failure
 * exports, the demo replay and a report from the receiver endpoint. The steps share the one
 * current task and must run in this order, and the test ends with forceOver so no task is left
 * running.
 */
package com.dy.pipIrrRemote.rtuUpgrage;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RtuUpgradeTest extends TestBase {

    /**
     * Runs the check up to 100 times, 200 ms apart, about 20 s in total, then asserts it once more
     * so a late success still passes.
     */
    private static void waitFor(Callable<Boolean> ok) throws Exception {
        for (int i = 0; i < 100 && !ok.call(); i++) Thread.sleep(200);
        assertTrue(ok.call(), "timed out");
    }

    /**
     * content is null while there is no current task.
     */
    private static JSONObject state(String query) throws Exception {
        return get("rtuUpgrade/curUpgradeState?" + query).getJSONObject("content");
    }

    /**
     * A missing state counts as not over, so waitFor keeps polling.
     */
    private static boolean allOver() throws Exception {
        JSONObject c = state("");
        return c != null && c.getJSONObject("obj").getJSONObject("overall").getBooleanValue("allOver");
    }

    private static List<String> addrs(String query) throws Exception {
        return state(query).getJSONObject("obj").getJSONArray("rtus").stream()
                .map(o -> ((JSONObject) o).getString("rtuAddr")).toList();
    }

    /**
     * headRowNumber(0) returns the header as an ordinary row, so it comes first in the result;
     * only the first two columns are kept.
     */
    private static List<List<String>> sheet(String path) throws Exception {
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(send("GET", path, null).body()))
                .headRowNumber(0).sheet().doReadSync();
        return rows.stream().map(r -> List.of(r.get(0), r.get(1))).toList();
    }

    @Test
    void upgradeTask() throws Exception {
        // forceOver first removes any task left running by an earlier run.
        assertTrue(get("rtuUpgrade/forceOver").getBooleanValue("success"));
        assertEquals("当前没有升级任务", get("rtuUpgrade/curUpgradeState").getString("msg"));
        jdbc.update("DELETE FROM ug_rtu_controller WHERE id BETWEEN 400000 AND 499999");
        jdbc.update("DELETE FROM ug_rtu_task WHERE id BETWEEN 400000 AND 499999");
        jdbc.update("DELETE FROM ug_rtu_program WHERE id BETWEEN 400000 AND 499999");
        // 3 packages of 512 bytes: the stand-in needs 3 rounds
        jdbc.update("INSERT INTO ug_rtu_program VALUES (400001, 'p', 'p.hex', 32768, 32768, ?, 1100, 4660, NOW())",
                (Object) new byte[1100]);
        // Task 400001 is dated now and 400002 is dated 2000-01-01, so 400001 is the newest; 400002
        // is given no controllers.
        jdbc.update("INSERT INTO ug_rtu_task (id, program_id, task_name, dt) VALUES (400001, 400001, 't', NOW())");
        jdbc.update("INSERT INTO ug_rtu_task (id, program_id, task_name, dt) VALUES (400002, 400001, 't2', '2000-01-01')");
        jdbc.update("INSERT INTO ug_rtu_controller (id, task_id, rtu_addr) VALUES (400001, 400001, 'ON01'),"
                + " (400002, 400001, 'ON02'), (400003, 400001, 'OFF01')");

        // The checks run in this order: missing id, unknown id, a task without controllers,
        // success, and then a second issue of the same task.
        assertEquals("任务id不能为空", get("rtuUpgrade/issuedTask").getString("msg"));
        assertEquals("任务不存在", get("rtuUpgrade/issuedTask?id=499999").getString("msg"));
        assertEquals("任务所涉及的控制器还未设置", get("rtuUpgrade/issuedTask?id=400002").getString("msg"));
        assertTrue(get("rtuUpgrade/issuedTask?id=400001").getBooleanValue("success"));
        assertEquals("任务已下发，不能重复下发任务", get("rtuUpgrade/issuedTask?id=400001").getString("msg"));

        waitFor(RtuUpgradeTest::allOver);
        JSONObject obj = state("pageCurr=1&pageSize=10").getJSONObject("obj");
        assertEquals(400001L, obj.getJSONObject("upgrade").getLongValue("taskId"));
        assertEquals(3, obj.getJSONObject("upgrade").getIntValue("rtuCount"));
        // ON01 and ON02 succeed while OFF01 ends offline, as the exports below also show.
        assertEquals(2, obj.getJSONObject("overall").getIntValue("successTotal"));
        // The list is sorted by address, and "OFF01" precedes "ON01" because F sorts before N.
        assertEquals(List.of("OFF01", "ON01", "ON02"), addrs("pageCurr=1&pageSize=10"));
        // Page 2 of size 2 holds the third address.
        assertEquals(List.of("ON02"), addrs("pageCurr=2&pageSize=2"));
        assertEquals(List.of("ON02"), addrs("pageCurr=9&pageSize=2")); // past the end: the last page
        // result=1 selects the RTUs that succeeded and result=0 the rest.
        assertEquals(List.of("ON01", "ON02"), addrs("result=1"));
        assertEquals(List.of("OFF01"), addrs("result=0"));
        // Here status 0 holds every RTU and status 1 none.
        assertEquals(List.of("OFF01", "ON01", "ON02"), addrs("status=0"));
        assertEquals(List.of(), addrs("status=1"));
        assertEquals(List.of("ON02"), addrs("rtuAddr=ON02"));
        // Each %20 decodes to a space, and the spaces are trimmed before matching.
        assertEquals(List.of("ON02"), addrs("rtuAddr=%20ON02%20"));
        assertEquals(List.of(), addrs("result=0&rtuAddr=ON02")); // conditions combine

        // The task row's is_over flag is polled on its own instead of being assumed once the state
        // query reports allOver.
        waitFor(() -> jdbc.queryForObject("SELECT is_over FROM ug_rtu_task WHERE id = 400001", Integer.class) == 1);
        assertEquals(1, jdbc.queryForObject("SELECT is_execute FROM ug_rtu_task WHERE id = 400001", Integer.class));
        // Only controllers with over_dt set are listed: OFF01 ends with upgrade_state -1, ON01 and
        // ON02 with 2, and all have is_over 1.
        assertEquals(List.of("OFF01 -1 1", "ON01 2 1", "ON02 2 1"), jdbc.queryForList(
                "SELECT CONCAT_WS(' ', rtu_addr, upgrade_state, is_over) FROM ug_rtu_controller"
                        + " WHERE task_id = 400001 AND over_dt IS NOT NULL ORDER BY rtu_addr", String.class));

        assertEquals(List.of(List.of("控制器地址", "升级结果"), List.of("ON01", "升级成功"), List.of("ON02", "升级成功")),
                sheet("rtuUpgrade/exportUgSuccess"));
        assertEquals(List.of(List.of("控制器地址", "升级结果"), List.of("OFF01", "离线")), sheet("rtuUpgrade/exportUgFail"));

        // the demo replays the newest task (400001) to its end
        assertTrue(get("rtuUpgrade/demoReset").getBooleanValue("success"));
        JSONObject first = state("").getJSONObject("obj").getJSONObject("overall"); // over at once only if all offline
        assertTrue(!first.getBooleanValue("allOver") || first.getIntValue("offLineTotal") == 3);
        waitFor(RtuUpgradeTest::allOver);
        JSONObject overall = state("").getJSONObject("obj").getJSONObject("overall");
        // After the replay, all three RTUs are counted as over.
        assertEquals(3, overall.getIntValue("rtuTotal"));
        assertEquals(3, overall.getIntValue("overTotal"));

        // Clearing the current task makes the state query report that there is no task again.
        assertTrue(get("rtuUpgrade/forceOver").getBooleanValue("success"));
        assertEquals("当前没有升级任务", get("rtuUpgrade/curUpgradeState").getString("msg"));

        // a task already over at the middleware's first report is marked over
        post("rtuUpgradeStateReceiver/receive", Map.of("ugTaskId", "400002", "ugOverallState", Map.of("allOver", true),
                "ugRtuStateList", List.of()));
        // The report names task 400002 with allOver true and no RTU states, and the task row is
        // marked over at once, without waiting.
        assertEquals(1, jdbc.queryForObject("SELECT is_over FROM ug_rtu_task WHERE id = 400002", Integer.class));
        // Ends the test with no current task, so later tests start clean.
        assertTrue(get("rtuUpgrade/forceOver").getBooleanValue("success"));
    }
}
