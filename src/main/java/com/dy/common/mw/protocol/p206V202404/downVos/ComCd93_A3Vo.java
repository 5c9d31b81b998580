/*
 * Valve-close parameters shared by codes 93 and A3: controller, project, card and order number.
 */
package com.dy.common.mw.protocol.p206V202404.downVos;

import lombok.Data;

/**
 * 关阀（平台关阀93，APP关阀A3）
 */
@Data
public class ComCd93_A3Vo {
    public String controllerType;

    public Integer projectNo;

    public String icCardNo;

    public String orderNo;
}
