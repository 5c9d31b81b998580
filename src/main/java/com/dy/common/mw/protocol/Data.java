/*
 * RTU command result from the middleware, matched to its command by commandId.
 */
package com.dy.common.mw.protocol;

/**
 * 中间件回调的RTU命令结果；subData.subData为RTU的应答
 */
@lombok.Data
public class Data {

    private String rtuAddr;

    private String protocol;

    private String code;

    private String commandId;

    private Object subData;
}
