/*
 * Query conditions for command records, filtered by intake, command name, result and a start/stop
 * range of days.
 */
package com.dy.pipIrrRemote.common.qo;

import com.dy.common.webUtil.QueryConditionVo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * equals and hashCode compare only this class's fields, while toString also prints the inherited
 * ones.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class QoCommand extends QueryConditionVo {

    /**
     * 取水口
     */
    private Long intakeId;

    /**
     * 命令
     */
    private String commandName;

    /**
     * 命令结果
     */
    private Integer result;

    /**
     * 命令开始时间
     */
    private String timeStart;

    /**
     * 命令结束时间
     */
    private String timeStop;

    /**
     * 完善日期数据
     */
    public void completionTime() {
        // A day value D becomes "D 00:00:00" for the start and "D 23:59:59" for the stop, so both
        // end days are covered. Null or blank bounds stay unchanged, and each call appends again,
        // so call it once.
        if (timeStart != null && !timeStart.trim().equals("")) {
            timeStart += " 00:00:00";
        }
        if (timeStop != null && !timeStop.trim().equals("")) {
            timeStop += " 23:59:59";
        }
    }


}
