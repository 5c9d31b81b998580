/*
 * Forced valve-close parameters: controller type, project number and card address.
 */
package com.dy.common.mw.protocol.p206V202404.downVos;

import lombok.Data;

/**
 * 强制关阀
 */
@Data
public class ComCd9CVo {
    public String controllerType;

    public Integer projectNo;

    public String icCardAddr;
}
