/*
 * Recharge payload in which the card ID and money amount must be non-null but have no range check.
 * The water amount is optional, and the inherited intake and operator checks also apply.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 充值
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Recharge extends DtoBase {
    public static final long serialVersionUID = 202406260745001L;
    /**
     * ：水卡ID
     */
    @NotNull(message = "水卡ID不能为空")
    private Long cardId;

    /**
     * ：充值金额
     */
    @NotNull(message = "充值金额不能为空")
    private Double chargeMoney;

    /**
     * ：充值水量
     */
    private Double chargeWater;
}
