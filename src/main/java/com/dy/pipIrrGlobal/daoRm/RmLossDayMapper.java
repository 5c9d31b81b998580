package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoLossDay;

import java.util.List;
import java.util.Map;

/**
 * 取水口日漏损历史记录
 */
public interface RmLossDayMapper {

    /**
     * 按条件统计记录数
     */
    Long getRecordCount(Map<String, Object> params);

    /**
     * 按条件查询一页记录
     */
    List<VoLossDay> getLossDayHistory(Map<String, Object> params);
}
