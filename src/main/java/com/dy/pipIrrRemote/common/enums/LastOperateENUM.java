/*
 * Lists the kinds of last operation, from opening an account to closing a valve, each with a byte
 * code and a Chinese label that Lombok exposes through getters.
 */
package com.dy.pipIrrRemote.common.enums;

import lombok.Getter;

@Getter
public enum LastOperateENUM {

    /**
     * 开户
     */
    OPEN_ACCOUNT((byte) 1, "开户"),
    /**
     * 充值
     */
    RECHARGE((byte) 2, "充值"),
    /**
     * 消费
     */
    CONSUME((byte) 3, "消费"),
    /**
     * 申请退款
     */
    APPLY_REFUND((byte) 4, "申请退款"),
    /**
     * 审核退款
     */
    AUDIT_REFUND((byte) 5, "退款审核"),
    /**
     * 退款
     */
    REFUND((byte) 6, "退款"),
    /**
     * 开阀
     */
    OPEN_VALVE((byte) 7, "开阀"),
    /**
     * 关阀
     */
    CLOSE_VALVE((byte) 8, "关阀");


    /**
     * Codes run from 1 to 8 in declaration order, so each code equals its ordinal plus one.
     */
    private final Byte code;
    private final String message;

    LastOperateENUM(Byte code, String message) {
        this.code = code;
        this.message = message;
    }
}
