/*
 * Request payload for a new valve controller address. @NotBlank rejects a null, empty or
 * whitespace-only address, and equality also compares the inherited DtoBase fields.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 修改阀控器地址
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Addr extends DtoBase {
    public static final long serialVersionUID = 202405221656001L;

    /**
     * ：新的阀控器地址
     */
    @NotBlank(message = "新的阀控器地址不能为空")
    private String newRtuAddr;
}
