/*
 * Daily water-intake statistics row for one intake and its RTU, with a date-only dt and the day's
 * Double amount.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 取水口日取水量统计
 */
@Data
public class VoIntakeAmountDay {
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
    //日取水量
    private Double amount;
}
