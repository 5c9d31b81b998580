/*
 * Adds a yearly guideline base amount to the DtoBase fields.
 */
package com.dy.pipIrrRemote.common.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality also compares the inherited DtoBase fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WaterConsumption extends DtoBase {

    public static final long serialVersionUID = 202407050835001L;

    /**
     * 年指导基数
     */
    private Integer maxAmountYear;
}
