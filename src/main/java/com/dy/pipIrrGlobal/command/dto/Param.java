/*
 * Inputs for one RTU command, used both for the middleware message and for the history record. A
 * comType of 1 or 2 also updates the virtual card.
 */
package com.dy.pipIrrGlobal.command.dto;

import lombok.Data;

/**
 * 发往RTU的命令及其记录所需的参数
 */
@Data
public class Param {

    private Long comId;

    /** 1：开阀，2：关阀 */
    private Byte comType;

    private String commandCode;

    private String commandName;

    private Long intakeId;

    private String rtuAddr;

    private String protocol;

    private Long vcId;

    private Object param;

    /** RTU执行结果回调网址 */
    private String rtuResultSendWebUrl;

    private Long operator;
}
