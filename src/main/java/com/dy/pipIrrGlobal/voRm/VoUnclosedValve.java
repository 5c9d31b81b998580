/*
 * Unclosed valve row: command id, intake, RTU, virtual card and order numbers, open time as
 * yyyy-MM-dd HH:mm:ss, and whether the RTU is online.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.util.Date;

/**
 * 未关阀记录
 */
@Data
public class VoUnclosedValve {

    private Long comId;

    private Long intakeId;

    private String intakeNum;

    private String rtuAddr;

    private String vcNum;

    private String orderNo;

    /** 开阀时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date openDt;

    private Boolean isOnLine;
}
