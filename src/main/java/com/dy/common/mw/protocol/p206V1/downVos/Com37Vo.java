package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 设置流量采集周期
 */
@Data
public class Com37Vo {
    /** 流量采集周期（秒） */
    private Integer seconds;
}
