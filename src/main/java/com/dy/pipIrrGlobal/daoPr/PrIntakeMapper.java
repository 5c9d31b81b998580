package com.dy.pipIrrGlobal.daoPr;

import com.dy.pipIrrGlobal.voPr.VoOnLineIntake;

import java.util.List;
import java.util.Map;

/**
 * 取水口
 */
public interface PrIntakeMapper {

    /**
     * 取水口名称（编号）
     */
    String getNameById(Long id);

    /**
     * 符合条件的取水口数量（取水口编号、在线状态）
     */
    Long selectIntakesCountForOnLine(Map<String, Object> params);

    /**
     * 符合条件的取水口及其控制器、最新报警，分页
     */
    List<VoOnLineIntake> selectIntakesForOnLine(Map<String, Object> params);
}
