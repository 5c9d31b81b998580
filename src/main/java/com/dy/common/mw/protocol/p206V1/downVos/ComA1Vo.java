/*
 * Planned valve open with a timed close. The year through minute fields set the open time, and
 * minutes sets how long before closing.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 计划开阀，定时关阀
 */
@Data
public class ComA1Vo {
    private String icCardNo;

    private Double moneyRemain;

    private Double waterPrice;

    private Integer minutes;

    private Integer year;

    private Integer month;

    private Integer day;

    private Integer hour;

    private Integer minute;

    private String orderNo;
}
