/*
 * Paging request that defaults to page 1 with 20 rows per page.
 */
package com.dy.common.webUtil;

import lombok.Data;

/**
 * 分页查询条件
 */
@Data
public class QueryConditionVo {

    public Integer pageCurr = 1;

    public Integer pageSize = 20;
}
