/*
 * Quantity valve-close parameters: card, balance, water price, water amount and order number.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 定量关阀
 */
@Data
public class ComA0Vo {
    private String icCardNo;

    private Double moneyRemain;

    private Double waterPrice;

    private Integer waterAmount;

    private String orderNo;
}
