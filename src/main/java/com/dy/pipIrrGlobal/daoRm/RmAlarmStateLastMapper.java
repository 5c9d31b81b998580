package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoControllerAlarmState;

import java.util.List;
import java.util.Map;

/**
 * 控制器报警与状态最新记录
 */
public interface RmAlarmStateLastMapper {

    /**
     * 按条件统计记录数
     */
    Long getRecordCount(Map<String, Object> params);

    /**
     * 按条件查询一页记录
     */
    List<VoControllerAlarmState> getControllerAlarmStateLast(Map<String, Object> params);
}
