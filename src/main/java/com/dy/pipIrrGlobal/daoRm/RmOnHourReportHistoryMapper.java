/*
 * MyBatis mapper over historical on-hour reports: a Long count and a list of VoOnHour rows, both
 * filtered by a params map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoOnHour;

import java.util.List;
import java.util.Map;

/**
 * 整点报（历史）
 */
public interface RmOnHourReportHistoryMapper {
    Long getOnHourReportsCount_history(Map<String, Object> params);

    List<VoOnHour> getOnHourReports_history(Map<String, Object> params);
}
