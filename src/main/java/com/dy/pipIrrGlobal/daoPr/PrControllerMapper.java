/*
 * Looks up a controller's address and protocol by intake ID or by address, returned as a column
 * map.
 */
package com.dy.pipIrrGlobal.daoPr;

import org.apache.ibatis.annotations.Param;

import java.util.Map;

public interface PrControllerMapper {

    /**
     * 取水口或控制器地址所对应的控制器：rtuAddr, protocol
     */
    Map<String, Object> getRtu(@Param("intakeId") Long intakeId, @Param("rtuAddr") String rtuAddr);
}
