/*
 * Holds only a Long id, with Lombok accessors.
 */
package com.dy.pipIrrGlobal.voSe;

import lombok.Data;

/**
 * 开卡记录。本服务只在接口文档注解(@Schema)中引用它，不作查询结果
 */
@Data
public class VoActiveCard {
    private Long id;
}
