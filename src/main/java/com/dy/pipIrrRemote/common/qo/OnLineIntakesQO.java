/*
 * Query conditions for intakes that add a map text, an intake number and an online filter to the
 * inherited conditions.
 */
package com.dy.pipIrrRemote.common.qo;

import com.dy.common.webUtil.QueryConditionVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OnLineIntakesQO extends QueryConditionVo {

    private String onLineMap;

    private String intakeNum;

    /**
     * 是否在线：true- 在线；false- 离线，类型本身只允许真或假
     */
    private Boolean isOnLine;
}
