/*
 * Alarm threshold payload that also carries the inherited intake and operator fields. Both
 * thresholds are validated only when present, because @DecimalMin treats null as valid: 0.5 fails,
 * 1.0 passes and null passes. The function code, however, must be non-blank.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.constraints.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 报警值配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Alarm extends DtoBase {
    public static final long serialVersionUID = 202407041337001L;
    /**
     * ：功能码
     */
    @NotBlank(message = "功能码不能为空")
    private String commandCode;

    /**
     * : 电池电压报警值
     */
    @DecimalMin(value = "1.0", message = "用户余额报警值不能小于1.0")
    public Double batteryVoltAlarm;

    /**
     * : 用户余额报警值
     */
    @DecimalMin(value = "1.0", message = "用户余额报警值不能小于1.0")
    private Double remainMoneyAlarm;

}
