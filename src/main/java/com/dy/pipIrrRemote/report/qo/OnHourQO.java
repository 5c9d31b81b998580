/*
 * Holds the filters for an hourly report query on top of the shared query conditions;
 * completionTime turns date-only bounds into inclusive whole-day timestamps.
 */
package com.dy.pipIrrRemote.report.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OnHourQO extends QueryConditionVo {

    //取水口id
    private Long intakeId;
    //供水点
    private String intakeNum;
    //设备编码
    private String rtuAddr;
    //操作时间起始
    private String timeStart;
    //操作时间结束
    private String timeStop;

    /**
     * Appends the time in place on each call, so a second call would add it again; null or
     * whitespace-only bounds are left as given.
     */
    public void completionTime(){
        if(timeStart!=null && !timeStart.trim().equals(""))
            timeStart += " 00:00:00";

        if(timeStop!=null && !timeStop.trim().equals(""))
            timeStop += " 23:59:59";

    }

}
