/*
 * Pairs an RTU address with a virtual card number, both as strings.
 */
package com.dy.pipIrrGlobal.voRm;

import lombok.Data;

/**
 * 控制器与虚拟卡
 */
@Data
public class VoRtuAndVc {

    private String rtuAddr;

    private String vcNum;
}
