/*
 * Intake row with its RTU address, online flag and latest alarm text and time; Lombok @Data
 * supplies accessors, and alarmDt serializes as yyyy-MM-dd HH:mm:ss.
 */
package com.dy.pipIrrGlobal.voPr;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * 取水口及其控制器的在线状态、最新报警
 */
@Data
public class VoOnLineIntake {

    private Long intakeId;

    /**
     * 取水口编号
     */
    private String intakeNum;

    private String rtuAddr;

    /**
     * 是否在线
     */
    private Boolean isOnLine;

    /**
     * 报警，每项以'，'结尾，如：余额不足，阀门故障，
     */
    private String alarm;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date alarmDt;
}
