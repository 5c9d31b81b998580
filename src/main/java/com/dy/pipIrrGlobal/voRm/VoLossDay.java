/*
 * Daily loss row for one intake and RTU: the date-only dt, the day's intake amount and its loss
 * amount.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 取水口日漏损
 */
@Data
public class VoLossDay {
    private Long id;
    //取水口id
    private Long intakeId;
    //取水口编号
    private String intakeNum;
    //控制器地址
    private String rtuAddr;
    //统计日期
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date dt;
    //日取水量、日漏损量
    private Double amount;
    private Double lossAmount;
}
