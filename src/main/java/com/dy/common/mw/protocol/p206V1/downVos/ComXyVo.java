/*
 * Carries only the function code of a generic query command.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 通用查询命令
 */
@Data
public class ComXyVo {
    private String commandCode;
}
