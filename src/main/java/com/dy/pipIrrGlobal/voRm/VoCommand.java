/*
 * Command log row for display: it carries the command history fields plus the intake number, but
 * not the protocol, command type or virtual card id that RmCommandHistory holds.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.util.Date;

/**
 * 命令日志
 */
@Data
public class VoCommand {

    private Long comId;

    private String commandCode;

    private String commandName;

    private Long intakeId;

    private String intakeNum;

    private String rtuAddr;

    private String param;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date sendTime;

    private Long operator;

    /** 1：成功，NULL：未返回结果 */
    private Byte result;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date resultTime;

    private String resultText;
}
