/*
 * Success flag and message that the middleware returns after running a command.
 */
package com.dy.common.mw.protocol;

import lombok.Data;

/**
 * 中间件执行命令后返回的参数
 */
@Data
public class CommandBackParam {

    private Boolean success;

    private String message;
}
