/*
 * Parameter for setting the battery voltage at which the RTU raises an alarm.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 设置电池报警电压
 */
@Data
public class Com39Vo {
    private Double batteryVoltAlarm;
}
