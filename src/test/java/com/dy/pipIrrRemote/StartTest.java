/*
 * Smoke test: once the application is up, asking for intake info with no intakeId must fail with
 * the intake-id-missing message.
 */
package com.dy.pipIrrRemote;

import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class StartTest extends TestBase {

    @Test
    void bootsAndAnswers() throws Exception {
        JSONObject res = get("ar4Remote/intakeInfo");
        assertFalse(res.getBooleanValue("success"));
        assertEquals("取水口id不能为空", res.getString("msg"));
    }
}
