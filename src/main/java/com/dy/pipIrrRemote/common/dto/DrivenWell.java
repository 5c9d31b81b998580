/*
 * Driven well limits payload whose yearly amount and level limit carry no constraints. Only the
 * inherited intakeId and operator are validated.
 */
package com.dy.pipIrrRemote.common.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 机井
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DrivenWell extends DtoBase {
    public static final long serialVersionUID = 202407041644001L;
    /**
     * : 最大允许取水量（年）
     */
    private Integer maxAmountYear;
    /**
     * : 水位限制
     */
    private Double limitLevel;
}
