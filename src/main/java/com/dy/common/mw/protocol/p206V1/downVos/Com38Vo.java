/*
 * Parameter for setting the balance value that triggers the valve-closing alarm.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 设置关阀报警余额值
 */
@Data
public class Com38Vo {
    private Double remainMoneyAlarm;
}
