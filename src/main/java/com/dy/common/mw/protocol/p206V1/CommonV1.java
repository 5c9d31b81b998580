/*
 * Turns a valve open/close type byte from p206V1 data into its display name.
 */
package com.dy.common.mw.protocol.p206V1;

/**
 * p206V1协议公共方法
 */
public class CommonV1 {

    /**
     * 开关阀类型名称
     */
    public static String openCloseValveType(byte type) {
        // Only the values 1 to 11 have names. Any other byte, including 0 or a negative value,
        // yields the unknown label.
        return switch (type) {
            case 1 -> "刷卡开阀";
            case 2 -> "刷卡关阀";
            case 3 -> "中心站开阀";
            case 4 -> "中心站关阀";
            case 5 -> "欠费关阀";
            case 6 -> "流量计故障关阀";
            case 7 -> "紧急关阀";
            case 8 -> "用户远程开阀";
            case 9 -> "用户远程关阀";
            case 10 -> "定时关阀";
            case 11 -> "定量关阀";
            default -> "未知";
        };
    }
}
