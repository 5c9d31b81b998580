/*
 * Payload that asks for a value selected by a function code. The code must contain non-whitespace
 * text, and the inherited intakeId and operator must be non-null.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 命令值获取请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CommandGet extends DtoBase {
    public static final long serialVersionUID = 202407041401001L;
    /**
     * ：功能码
     */
    @NotBlank(message = "功能码不能为空")
    private String commandCode;
}
