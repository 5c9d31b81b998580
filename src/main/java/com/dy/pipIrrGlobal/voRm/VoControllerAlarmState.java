/*
 * Controller alarm and state record: receive time and controller clock time, five Byte alarm flags
 * and the valve state flag, tied to an intake and an RTU address; both times serialize as
 * yyyy-MM-dd HH:mm:ss.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 控制器报警与状态记录。报警、状态：1是，0否
 */
@Data
public class VoControllerAlarmState {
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
    //剩余水量报警、超年度计划报警、水表故障、阀门故障、电池欠压报警
    private Byte alarmRemainWater;
    private Byte alarmExceedYear;
    private Byte alarmWaterMeterFault;
    private Byte alarmValveFault;
    private Byte alarmBatteryVolt;
    //阀门状态：1开，0关
    private Byte stateValve;
}
