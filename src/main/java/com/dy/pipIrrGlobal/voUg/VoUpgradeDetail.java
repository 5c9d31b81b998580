/*
 * Upgrade task detail view: the task, its program and file name, Boolean sent and finished flags
 * with their times, and how many RTUs it covers; the three dates serialize as yyyy-MM-dd HH:mm:ss.
 */
package com.dy.pipIrrGlobal.voUg;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

/**
 * 升级任务详情
 */
@Data
public class VoUpgradeDetail {
    private Long taskId;
    private String taskName;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date taskDt; //任务创建时间
    private Long programId;
    private String programName;
    private String hexFileName; //程序文件名
    private Boolean isExecute; //是否已下发
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date executeDt;
    private Boolean isOver; //是否已结束
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date overDt;
    private Integer rtuCount; //升级rtu数量
}
