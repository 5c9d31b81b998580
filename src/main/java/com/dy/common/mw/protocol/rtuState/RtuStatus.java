/*
 * State of one RTU as the middleware reports it: online flag, valve-open flag, last command and
 * its time.
 */
package com.dy.common.mw.protocol.rtuState;

import lombok.Data;

/**
 * 中间件掌握的RTU状态
 */
@Data
public class RtuStatus {

    private String rtuAddr;

    private Boolean onLine;

    private Boolean valveOpen;

    /** 最后执行的命令 */
    private String lastCom;

    private String lastComDt;
}
