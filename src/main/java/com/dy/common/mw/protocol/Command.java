/*
 * Carries a command to the middleware. The id field holds the numeric command ID as text, and
 * param holds the command-specific value object.
 */
package com.dy.common.mw.protocol;

import lombok.Data;

/**
 * 发往通信中间件的命令，也是中间件返回命令结果的载体
 */
@Data
public class Command {

    public String id;

    /** innerCommand：中间件内部命令；outerCommand：发往RTU的命令 */
    public String type;

    public String code;

    public String rtuAddr;

    public String protocol;

    /** RTU执行结果回调网址 */
    public String rtuResultSendWebUrl;

    public Object param;

    public Object attachment;
}
