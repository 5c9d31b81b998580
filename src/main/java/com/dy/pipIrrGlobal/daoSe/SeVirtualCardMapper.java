/*
 * MyBatis mapper for virtual cards: it looks one up by id, maps a card number to its id, and sets
 * the in-use flag, with vcId and inUse bound by @Param name.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.voSe.VoVirtualCard;

import org.apache.ibatis.annotations.Param;

public interface SeVirtualCardMapper {

    VoVirtualCard getVcById(Long vcId);

    Long getVcIdByNum(String vcNum);

    Integer updateInUse(@Param("vcId") Long vcId, @Param("inUse") Boolean inUse);
}
