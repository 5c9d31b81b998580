/*
 * MyBatis mapper for the RTUs of an upgrade task: one query lists every RTU address tied to a task
 * id, and one update writes an RTU's result from a map and returns the affected-row count.
 */
package com.dy.pipIrrGlobal.daoRm;

import java.util.List;
import java.util.Map;

public interface UgRtuControllerMapper {

    /** 任务所涉及的全部rtu地址 */
    List<String> selectAllRtuAddrByTask(Long taskId);

    /** 保存rtu升级结果，params：taskId、rtuAddr、state、isOver、overDt */
    int updateRtuUpgradeState(Map<String, Object> params);
}
