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
     * 为指定控制器、水卡未关阀（关阀时间为空或早于开阀时间）的记录补记关阀时间
     */
    Integer addCloseTime(@Param("rtuAddr") String rtuAddr, @Param("icCardNo") String icCardNo);
}
