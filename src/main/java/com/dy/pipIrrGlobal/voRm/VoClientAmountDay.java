/*
 * Daily per-farmer statistics row: the farmer, the day (serialized as yyyy-MM-dd), and the water
 * used and money spent that day.
 */
package com.dy.pipIrrGlobal.voRm;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 农户日用水量统计
 */
@Data
public class VoClientAmountDay {
    private Long id;
    //农户id、姓名
    private Long clientId;
    private String clientName;
    //统计日期
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date dt;
    //日用水量、日消费金额
    private Double amount;
    private Double money;
}
