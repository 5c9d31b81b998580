package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoIntakeAmountDay;

import java.util.List;
import java.util.Map;

/**
 * 取水口日取水量最新记录
 */
public interface RmIntakeAmountDayLastMapper {

    /**
     * 按条件统计记录数
     */
    Long getRecordCount(Map<String, Object> params);

    /**
     * 按条件查询一页记录
     */
    List<VoIntakeAmountDay> getIntakeAmountDayLast(Map<String, Object> params);
}
