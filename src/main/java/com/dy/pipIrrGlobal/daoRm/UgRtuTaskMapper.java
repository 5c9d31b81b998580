/*
 * MyBatis mapper over UgRtuTask rows: it loads a task by id or the latest one, reads its detail
 * rows, and sets its sent and finished flags by id, with each update returning an affected-row
 * count.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.pojoUg.UgRtuTask;
import com.dy.pipIrrGlobal.voUg.VoUpgradeDetail;

import java.util.List;

public interface UgRtuTaskMapper {

    UgRtuTask selectByPrimaryKey(Long id);

    /** 任务详情（含程序名称、rtu数量） */
    List<VoUpgradeDetail> selectTaskDetail(Long id);

    /** 标记任务已下发 */
    int executeById(Long id);

    /** 标记任务已结束 */
    int overById(Long id);

    /** 最新的任务 */
    UgRtuTask selectLastTask();
}
