/*
 * On-hour report row: receive and controller times, cumulative and instantaneous flow, pressure,
 * battery voltage and signal strength. VoTiming and VoWork extend it, so any field added here also
 * appears in both.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 整点报
 */
@Data
public class VoOnHour {
    private Long id;
    //取水口id
    private Long intakeId;
    //取水口编号
    private String intakeNum;
    //控制器地址
    private String rtuAddr;
    //接收时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date dt;
    //控制器时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date rtuDt;
    //累计流量
    private Double totalAmount;
    //瞬时流量
    private Double instantAmount;
    //水压
    private Double waterPress;
    //电池电压
    private Double batteryVolt;
    //信号强度
    private Integer signalValue;
}
