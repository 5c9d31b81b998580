/*
 * Three strings identifying an unclosed valve: RTU address, virtual card number and order number.
 */
package com.dy.pipIrrGlobal.voRm;

import lombok.Data;

/**
 * 未关阀的控制器、虚拟卡与订单号
 */
@Data
public class VoUnclosedParam {

    private String rtuAddr;

    private String vcNum;

    private String orderNo;
}
