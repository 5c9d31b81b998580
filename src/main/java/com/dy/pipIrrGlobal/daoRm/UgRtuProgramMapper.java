/*
 * MyBatis mapper that loads one UgRtuProgram by its Long primary key.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.pojoUg.UgRtuProgram;

public interface UgRtuProgramMapper {

    UgRtuProgram selectByPrimaryKey(Long id);
}
