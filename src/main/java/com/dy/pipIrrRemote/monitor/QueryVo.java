/*
 * Query conditions for the intake monitor, bound from request parameters on top of the shared
 * paging conditions. onLineMap is filled by the service rather than by the caller. Lombok
 * generates accessors, plus equals and hashCode that include superclass fields.
 */
package com.dy.pipIrrRemote.monitor;

import com.dy.common.webUtil.QueryConditionVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class QueryVo extends QueryConditionVo {

    //******************* 全局属性区 ***************************************************

    /**
     * 进水口编号
     */
    private String intakeNum;

    /**
     * 在线性质：true- 在线；false- 离线；
     */
    private Boolean isOnLine;

    /**
     * 终端与在线状态映射（json数组字符串）
     */
    private String onLineMap;

}
