/*
 * Monitoring view of one intake in public fields: controller online flag, alarm text and time,
 * last open and close times, and a daily loss date and amount.
 */
package com.dy.pipIrrGlobal.voAllRound;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 * 取水口监测数据
 */
public class VoArIntakeRemote {

    public Long intakeId;

    /**
     * 控制器是否在线
     */
    public Boolean onLine;

    /**
     * 报警，如：余额不足，阀门故障
     */
    public String alarm;

    /**
     * Timestamps here serialize as yyyy-MM-dd HH:mm:ss, while lossDt below carries only the date.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public Date alarmDt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public Date lastOpenDt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public Date lastCloseDt;

    /**
     * 漏损日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    public Date lossDt;

    public Double lossAmount;
}
