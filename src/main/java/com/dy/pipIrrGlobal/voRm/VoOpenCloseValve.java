/*
 * One valve session record: who used which card and order, what was read when the valve opened,
 * and what was read and charged when it closed. Each side has a Byte type code with its readable
 * name beside it, and the close side adds this session's amount, money and duration. Lombok @Data
 * supplies accessors.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 开关阀记录
 */
@Data
public class VoOpenCloseValve {
    private Long id;
    //取水口id
    private Long intakeId;
    //取水口编号
    private String intakeNum;
    //控制器地址
    private String rtuAddr;
    private Long clientId;
    //农户姓名
    private String clientName;
    //水卡号
    private String icCardNo;
    //订单号
    private String orderNo;

    //开阀时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date opDt;
    //开阀类型及名称
    private Byte opType;
    private String openType;
    //开阀时累计流量、剩余金额
    private Double opTotalAmount;
    private Double opRemainMoney;

    //关阀时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date clDt;
    //关阀类型及名称
    private Byte clType;
    private String closeType;
    //关阀时累计流量、剩余金额
    private Double clTotalAmount;
    private Double clRemainMoney;
    //本次用水量、消费金额、用水时长
    private Double clThisAmount;
    private Double clThisMoney;
    private Integer clThisTime;
}
