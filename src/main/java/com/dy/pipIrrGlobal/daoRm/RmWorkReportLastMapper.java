/*
 * MyBatis mapper over the latest work reports, giving a Long count and VoWork rows from a params
 * map.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoWork;

import java.util.List;
import java.util.Map;

/**
 * 工作报（最新）
 */
public interface RmWorkReportLastMapper {
    Long getWorkReportsCount_last(Map<String, Object> params);

    List<VoWork> getWorkReports_last(Map<String, Object> params);
}
