package com.dy.pipIrrGlobal.voRm;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 工作报：整点报的内容，加上用水与阀门状态
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VoWork extends VoOnHour {
    //水卡号
    private String icCardNo;
    //剩余金额
    private Double remainMoney;
    //本次用水量
    private Double thisAmount;
    //本次消费金额
    private Double thisMoney;
    //本次用水时长（分钟）
    private Integer thisTime;
    //阀门状态：1开，0关
    private Byte valveState;
}
