package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoControllerAlarmState;

import java.util.List;
import java.util.Map;

/**
 * 控制器报警与状态历史记录
 */
public interface RmAlarmStateHistoryMapper {

    /**
     * 按条件统计记录数
     */
    Long getRecordCount(Map<String, Object> params);

    /**
     * 按条件查询一页记录
     */
    List<VoControllerAlarmState> getControllerAlarmStateHistory(Map<String, Object> params);
}
