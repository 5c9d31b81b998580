/*
 * Carries the filters for listing valve open and close records, with separate start and stop
 * bounds for each kind of operation. Either of two methods turns date-only bounds into whole-day
 * timestamps: completionTime leaves blank bounds unset, while completionTimeNoEmpty fills them so
 * each range ends today.
 */
package com.dy.pipIrrRemote.report.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.time.LocalDate;

/**
 * 开闭阀信息表单
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OpenCloseValveQO extends QueryConditionVo {

    //取水口id
    private Long intakeId;
    //供水点
    private String intakeNum;
    //客户名称
    private String clientName;
    //设备编码
    private String rtuAddr;
    //开阀操作时间起始
    private String timeStart_open;
    //开阀操作时间结束
    private String timeStop_open;
    //闭阀操作时间起始
    private String timeStart_close;
    //闭阀操作时间结束
    private String timeStop_close;

    /**
     * Each non-blank bound gets a start-of-day or end-of-day suffix so both ends are inclusive;
     * whitespace-only values are kept unchanged rather than cleared.
     */
    public void completionTime(){
        if(timeStart_open!=null && !timeStart_open.trim().equals(""))
            timeStart_open += " 00:00:00";
        if(timeStop_open!=null && !timeStop_open.trim().equals(""))
            timeStop_open += " 23:59:59";
        if(timeStart_close!=null && !timeStart_close.trim().equals(""))
            timeStart_close += " 00:00:00";
        if(timeStop_close!=null && !timeStop_close.trim().equals(""))
            timeStop_close += " 23:59:59";
    }

    /**
     * 操作时间同样不能为空
     */
    public void completionTimeNoEmpty(){

        // A blank start falls back to thirty days before today; LocalDate prints as yyyy-MM-dd, so
        // the result has the same form as a supplied date with its suffix.
        if(timeStart_open==null || timeStart_open.trim().equals(""))
            timeStart_open = LocalDate.now().minusDays(30) + " 00:00:00";
        else
            timeStart_open += " 00:00:00";

        // A blank stop becomes the end of today, so with both bounds blank the window spans
        // thirty-one calendar days, today included.
        if(timeStop_open==null || timeStop_open.trim().equals(""))
            timeStop_open = LocalDate.now() + " 23:59:59";
        else
            timeStop_open += " 23:59:59";

        // The close bounds follow the same defaults as the open bounds, independently of them.
        if(timeStart_close==null || timeStart_close.trim().equals(""))
            timeStart_close = LocalDate.now().minusDays(30) + " 00:00:00";
        else
            timeStart_close += " 00:00:00";

        if(timeStop_close==null || timeStop_close.trim().equals(""))
            timeStop_close = LocalDate.now() + " 23:59:59";
        else
            timeStop_close += " 23:59:59";

    }


}
