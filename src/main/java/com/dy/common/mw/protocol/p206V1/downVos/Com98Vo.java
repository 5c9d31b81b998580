/*
 * Parameters for a user valve-close command: card number and order number.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 用户关阀
 */
@Data
public class Com98Vo {
    public String icCardNo;

    public String orderNo;
}
