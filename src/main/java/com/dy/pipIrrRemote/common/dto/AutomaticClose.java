/*
 * Payload for opening a gate valve at a planned time for a set number of minutes or a water
 * amount. Jackson reads and writes the time as text like 2024-07-23 10:39:00. Only the inherited
 * intakeId and operator are constrained.
 */
package com.dy.pipIrrRemote.common.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * : 定时闸阀
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AutomaticClose extends DtoBase {
    public static final long serialVersionUID = 202407231039001L;
    /**
     * No constraint applies here, so this may arrive null.
     */
    private Long vcId;
    /**
     * : 闸阀打开计划时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date plannedOpenTime;
    /**
     * : 持续打开的分钟数
     */
    private Integer minutes;
    /**
     * : 持续打开的时间内允许流出的水量
     */
    private Integer waterAmount;
}
