package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoClientAmountDay;

import java.util.List;
import java.util.Map;

/**
 * 农户日用水量统计历史记录
 */
public interface RmClientAmountDayMapper {

    /**
     * 按条件统计记录数
     */
    Long getRecordCount(Map<String, Object> params);

    /**
     * 按条件查询一页记录
     */
    List<VoClientAmountDay> getClientAmountDayHistory(Map<String, Object> params);
}
