/*
 * Virtual card with its id, Long card number, money and in-use flag.
 */
package com.dy.pipIrrGlobal.voSe;

import lombok.Data;

/**
 * 虚拟卡
 */
@Data
public class VoVirtualCard {

    private Long id;

    private Long vcNum;

    private Double money;

    /** 是否使用中 */
    private Boolean inUse;
}
