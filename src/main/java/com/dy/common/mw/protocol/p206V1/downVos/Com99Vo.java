/*
 * Timed valve-close parameters: card, balance, water price, duration in minutes and order number.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 定时关阀
 */
@Data
public class Com99Vo {
    private String icCardNo;

    private Double moneyRemain;

    private Double waterPrice;

    private Integer minutes;

    private String orderNo;
}
