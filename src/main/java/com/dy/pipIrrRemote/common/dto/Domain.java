package com.dy.pipIrrRemote.common.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * : 服务器IP和端口
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Domain extends DtoBase {

    /**
     * ：功能码
     */
    @NotBlank(message = "功能码不能为空")
    private String commandCode;

    /**
     * ：服务器IP
     */
    @NotBlank(message = "IP不能为空")
    private String ip;

    /**
     * ：服务器端口
     */
    @NotNull(message = "端口不能为空")
    private Integer port;
}
