/*
 * MyBatis mapper over the command history. ComSupport inserts a row for each command before
 * sending and later records the result by comId, while the other queries serve unclosed-valve
 * lookups and paged history.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.pojoRm.RmCommandHistory;
import com.dy.pipIrrGlobal.voRm.VoCommand;
import com.dy.pipIrrGlobal.voRm.VoRtuAndVc;
import com.dy.pipIrrGlobal.voRm.VoUnclosedParam;
import com.dy.pipIrrGlobal.voRm.VoUnclosedValve;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface RmCommandHistoryMapper {

    int insert(RmCommandHistory po);

    /**
     * ComSupport calls this with a row that sets only comId and the result fields.
     */
    int updateByPrimaryKeySelective(RmCommandHistory po);

    /**
     * 操作员开阀成功过的控制器与虚拟卡
     */
    List<VoRtuAndVc> getUnclosedRtus(Long operator);

    /**
     * 控制器与虚拟卡最后一条成功的开关阀命令ID，没有时为0
     */
    Long getLastComId(@Param("rtuAddr") String rtuAddr, @Param("vcNum") String vcNum);

    /**
     * @param onLineMap 在线状态，json数组 [{rtuAddr, isOnLine}]
     * @param comIds    命令ID，形如 "id1","id2"
     */
    List<VoUnclosedValve> getUnclosedValves(@Param("onLineMap") String onLineMap, @Param("comIds") String comIds);

    /**
     * Takes the same online-state JSON as getUnclosedValves, narrowed to one intake.
     */
    VoUnclosedParam getUncloseParam(@Param("onLineMap") String onLineMap, @Param("intakeId") Long intakeId);

    Long getCommandHistoriesCount(Map<String, Object> params);

    List<VoCommand> getCommandHistories(Map<String, Object> params);
}
