/*
 * MyBatis mapper over historical work reports: a Long count and a list of VoWork rows, both
 * filtered by a params map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoWork;

import java.util.List;
import java.util.Map;

/**
 * 工作报（历史）
 */
public interface RmWorkReportHistoryMapper {
    Long getWorkReportsCount_history(Map<String, Object> params);

    List<VoWork> getWorkReports_history(Map<String, Object> params);
}
