package com.dy.pipIrrGlobal.daoAllRound;

import java.util.List;

/**
 * 取水口综合信息之基础数据
 */
public interface Ar4BaseMapper {

    /**
     * 取水口所绑定控制器的地址
     */
    List<String> intakeRtuAddr(Long intakeId);
}
