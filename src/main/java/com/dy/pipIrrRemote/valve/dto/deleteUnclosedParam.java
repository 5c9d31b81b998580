/*
 * Request body with an RTU address and a virtual card number, each rejected by bean validation
 * with its message when blank.
 */
package com.dy.pipIrrRemote.valve.dto;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;

/**
 * 删除未关阀记录（平台外已关阀）
 */
@Data
public class deleteUnclosedParam {

    @NotBlank(message = "阀控器地址不能为空")
    private String rtuAddr;

    @NotBlank(message = "虚拟卡编号不能为空")
    private String vcNum;
}
