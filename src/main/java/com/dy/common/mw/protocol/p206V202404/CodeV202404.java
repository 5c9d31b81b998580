/*
 * Maps p206V202404 function codes to display names for command records.
 */
package com.dy.common.mw.protocol.p206V202404;

import java.util.Map;

/**
 * p206V202404协议功能码
 */
public class CodeV202404 {

    private static final Map<String, String> names = Map.of(
            "15", "充值",
            "92", "平台开阀",
            "93", "平台关阀",
            "9C", "强制关阀",
            "A2", "APP开阀",
            "A3", "APP关阀");

    public static String getCodeName(String code) {
        // Null or unlisted codes, such as a lower-case "9c", give an empty string.
        return code == null ? "" : names.getOrDefault(code, "");
    }
}
