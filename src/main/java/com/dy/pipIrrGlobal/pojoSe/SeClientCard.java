/*
 * Farmer water card record with its owner id, card address, card number and money; Lombok @Data
 * supplies accessors.
 */
package com.dy.pipIrrGlobal.pojoSe;

import lombok.Data;

/**
 * 农户水卡
 */
@Data
public class SeClientCard {

    private Long id;

    private Long clientId;

    /** 水卡地址 */
    private String cardaddr;

    /** 水卡编号 */
    private String cardnum;

    private Double money;
}
