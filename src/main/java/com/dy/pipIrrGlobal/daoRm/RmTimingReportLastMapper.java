/*
 * MyBatis mapper over the latest timed reports, giving a Long count and VoTiming rows from a
 * params map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoTiming;

import java.util.List;
import java.util.Map;

/**
 * 定时报（最新）
 */
public interface RmTimingReportLastMapper {
    Long getTimingReportsCount_last(Map<String, Object> params);

    List<VoTiming> getTimingReports_last(Map<String, Object> params);
}
