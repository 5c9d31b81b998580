/*
 * Row of the remote command log: which command went to which intake and RTU, its JSON parameters,
 * sender and send time, and the RTU's result, result time and JSON reply. Lombok @Data adds
 * accessors, equals, hashCode and toString, and the two @JsonFormat dates serialize as yyyy-MM-dd
 * HH:mm:ss.
 */
package com.dy.pipIrrGlobal.pojoRm;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.util.Date;

/**
 * 远程命令日志
 */
@Data
public class RmCommandHistory {

    private Long comId;

    private String commandCode;

    private String commandName;

    private Long intakeId;

    private String rtuAddr;

    private String protocol;

    /** 1：开阀，2：关阀 */
    private Byte comType;

    private Long vcId;

    /** 命令参数（json） */
    private String param;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date sendTime;

    private Long operator;

    /** 1：成功 */
    private Byte result;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date resultTime;

    /** RTU返回的数据（json） */
    private String resultText;
}
