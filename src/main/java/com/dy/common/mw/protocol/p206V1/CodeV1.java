/*
 * Maps p206V1 function codes to display names for command records. Keys are exact upper-case text,
 * so a lookup is case-sensitive.
 */
package com.dy.common.mw.protocol.p206V1;

import java.util.Map;

/**
 * p206V1（及p206V2）协议功能码
 */
public class CodeV1 {

    private static final Map<String, String> names = Map.ofEntries(
            Map.entry("21", "设置服务器IP和端口"),
            Map.entry("37", "设置流量采集周期"),
            Map.entry("38", "设置关阀报警余额值"),
            Map.entry("39", "设置电池报警电压"),
            Map.entry("92", "平台开阀"),
            Map.entry("93", "平台关阀"),
            Map.entry("97", "用户开阀"),
            Map.entry("98", "用户关阀"),
            Map.entry("99", "定时关阀"),
            Map.entry("A0", "定量关阀"),
            Map.entry("A1", "计划开阀定时关阀"),
            Map.entry("A2", "计划开阀定量关阀"));

    public static String getCodeName(String code) {
        // Null or unknown codes give an empty string, never null. For example, getCodeName("a0")
        // finds nothing because the key is "A0".
        return code == null ? "" : names.getOrDefault(code, "");
    }
}
