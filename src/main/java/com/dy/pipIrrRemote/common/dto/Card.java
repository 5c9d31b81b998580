/*
 * Water card payload in which cardAddr must contain non-whitespace text. cardNum is unconstrained
 * and may be null, and Lombok's equals also compares the inherited DtoBase fields.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 水卡
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Card extends DtoBase {
    public static final long serialVersionUID = 202406291102001L;
    /**
     * ：水卡地址
     */
    @NotBlank(message = "水卡地址不能为空")
    private String cardAddr;

    /**
     * ：水卡卡号
     */
    private Long cardNum;

}
