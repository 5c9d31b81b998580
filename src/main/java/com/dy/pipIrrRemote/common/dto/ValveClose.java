/*
 * Carries a close-valve request whose three text fields must be non-blank and whose operator id
 * must be non-null, checked by Jakarta Bean Validation.
 */
package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over the four fields.
 */
@Data
public class ValveClose {

    public static final long serialVersionUID = 202405241727001L;

    /**
     * 阀门开关地址
     */
    @NotBlank(message = "阀控器地址不能为空")
    private String rtuAddr;

    /**
     * 虚拟卡编号
     */
    @NotBlank(message = "虚拟卡编号不能为空")
    private String vcNum;

    /**
     * 支付号
     */
    @NotBlank(message = "订单号不能为空")
    private String orderNo;

    /**
     * 操作人员
     */
    @NotNull(message = "操作人不能为空")
    private Long operator;

}
