/*
 * Parameters for the command that sets the server IP and port.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 设置服务器IP和端口
 */
@Data
public class Com21Vo {
    private String ip;

    private Integer port;
}
