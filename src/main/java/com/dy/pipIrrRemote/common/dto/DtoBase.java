/*
 * Shared base of these payloads. A validated subclass also checks the non-null intakeId and
 * operator here, and each subclass's equals and hashCode include these fields through callSuper.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * : DTO基类
 */
@Data
public class DtoBase {
    public static final long serialVersionUID = 202405221655001L;

    /**
     * ：取水口
     */
    @NotNull(message = "取水口不能为空")
    private Long intakeId;

    /**
     * ：取水口名称
     */
    private String intakeName;

    /**
     * : 操作人
     */
    @NotNull(message = "操作人不能为空")
    private Long operator;
}
