/*
 * MyBatis mapper that loads one SeClientCard by its Long id.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeClientCard;

public interface SeClientCardMapper {

    SeClientCard selectByPrimaryKey(Long id);
}
