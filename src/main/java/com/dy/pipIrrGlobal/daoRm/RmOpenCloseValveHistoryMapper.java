/*
 * MyBatis mapper over historical valve open and close records: a Long count and a list of
 * VoOpenCloseValve rows, each taking its filters from a params map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoOpenCloseValve;

import java.util.List;
import java.util.Map;

/**
 * 开关阀记录（历史）
 */
public interface RmOpenCloseValveHistoryMapper {
    Long getOpenCloseValveReportsCount_history(Map<String, Object> params);

    List<VoOpenCloseValve> getOpenCloseValveReports_history(Map<String, Object> params);
}
