/*
 * Generic query parameters, holding only the controller type and project number.
 */
package com.dy.common.mw.protocol.p206V202404.downVos;

import lombok.Data;

/**
 * 通用查询命令
 */
@Data
public class ComCdXyVo {
    public String controllerType;

    public Integer projectNo;
}
