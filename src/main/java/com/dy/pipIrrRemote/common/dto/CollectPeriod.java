/*
 * Payload that sets the flow collection period in seconds together with a non-blank function code.
 * The period must be present and at least 1, so 0 or null is rejected and 1 is accepted, along
 * with the inherited intake and operator checks.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 流量采集周期
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CollectPeriod extends DtoBase {
    public static final long serialVersionUID = 202407201038001L;
    /**
     * ：功能码
     */
    @NotBlank(message = "功能码不能为空")
    private String commandCode;

    /**
     * ：流量采集周期
     */
    @NotNull(message = "流量采集周期不能为空")
    @Min(value = 1, message = "流量采集周期不能小于1")
    private Integer seconds;
}
