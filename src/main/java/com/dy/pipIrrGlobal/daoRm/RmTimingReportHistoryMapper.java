/*
 * MyBatis mapper over historical timed reports: a Long count and a list of VoTiming rows, both
 * filtered by a params map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoTiming;

import java.util.List;
import java.util.Map;

/**
 * 定时报（历史）
 */
public interface RmTimingReportHistoryMapper {
    Long getTimingReportsCount_history(Map<String, Object> params);

    List<VoTiming> getTimingReports_history(Map<String, Object> params);
}
