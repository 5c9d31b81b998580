/*
 * Paging result holder. Callers set pageCurr and pageSize, then calculateAndSet fills in the
 * totals and the query's row range.
 */
package com.dy.common.webUtil;

import java.util.Map;

/**
 * 分页查询结果
 */
public class QueryResultVo<T> {

    public Integer pageSize;

    public Integer pageCurr;

    public Long itemTotal;

    public Integer pageTotal;

    public T obj;

    /**
     * 按记录总数计算总页数，并把本页的起始行(start)和行数(count)放入查询参数
     */
    public void calculateAndSet(Long itemTotal, Map<String, Object> params) {
        this.itemTotal = itemTotal == null ? 0L : itemTotal;
        // Null or non-positive values are reset before use, which also prevents division by zero.
        if (pageSize == null || pageSize < 1) pageSize = 20;
        if (pageCurr == null || pageCurr < 1) pageCurr = 1;
        // This is ceiling division. For example, 45 items at 20 per page gives (45+19)/20 = 3
        // pages, and 0 items gives 0 pages.
        pageTotal = (int) ((this.itemTotal + pageSize - 1) / pageSize);
        if (params != null) {
            // The start value is the zero-based row offset, so page 3 with 20 rows per page gives
            // start 40.
            params.put("start", (pageCurr - 1) * pageSize);
            params.put("count", pageSize);
        }
    }
}
