/*
 * MyBatis mapper over the latest valve open and close records: a count and VoOpenCloseValve rows
 * filtered by a params map, plus addCloseTime, whose two arguments reach the SQL under the @Param
 * names rtuAddr and icCardNo.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoOpenCloseValve;
import org.apache.ibatis.annotations.Param;

import java.util.List;
import java.util.Map;

/**
 * 开关阀记录（最新）
 */
public interface RmOpenCloseValveLastMapper {
    Long getOpenCloseValveReportsCount_last(Map<String, Object> params);

    List<VoOpenCloseValve> getOpenCloseValveReports_last(Map<String, Object> params);

    /**
     * 为指定控制器、水卡补记关阀时间（平台外已关阀），没有记录时新增一条
     */
    Integer addCloseTime(@Param("rtuAddr") String rtuAddr, @Param("icCardNo") String icCardNo);
}
