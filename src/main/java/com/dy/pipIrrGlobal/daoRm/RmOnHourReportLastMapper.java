/*
 * MyBatis mapper over the latest on-hour reports, giving a Long count and VoOnHour rows from the
 * same kind of params map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoOnHour;

import java.util.List;
import java.util.Map;

/**
 * 整点报（最新）
 */
public interface RmOnHourReportLastMapper {
    Long getOnHourReportsCount_last(Map<String, Object> params);

    List<VoOnHour> getOnHourReports_last(Map<String, Object> params);
}
