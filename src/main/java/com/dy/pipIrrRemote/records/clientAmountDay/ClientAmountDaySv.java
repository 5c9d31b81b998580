/*
 * Runs paged queries for client daily water amounts, one method over the history records and one
 * over the latest records, each using its own mapper for both the count and the rows. Both follow
 * the same order: generalize the query object into a map, count, set paging on a new
 * QueryResultVo, call calculateAndSet with the count and map, then fetch the rows with that same
 * map.
 */
package com.dy.pipIrrRemote.records.clientAmountDay;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoRm.RmClientAmountDayLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmClientAmountDayMapper;
import com.dy.pipIrrGlobal.voRm.VoClientAmountDay;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @apiNote 农户日用水量统计记录记录管理
 */
@Service
public class ClientAmountDaySv {

    private static final Logger log = LoggerFactory.getLogger(ClientAmountDaySv.class);

    @Autowired
    private RmClientAmountDayMapper rmClientAmountDayMapper;
    
    @Autowired
    private RmClientAmountDayLastMapper rmClientAmountDayLastMapper;

    /**
     * @description: 获得农户日用水量统计记录
     */
    public QueryResultVo<List<VoClientAmountDay>> getClientAmountDayHistory(ClientAmountDayQueryVo vo) {
        // The unchecked cast takes the generalized query object as a map, so every filter and
        // paging value travels to the mapper through this one map.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        Long itemTotal = rmClientAmountDayMapper.getRecordCount(params);
        QueryResultVo<List<VoClientAmountDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        // Runs after the count and before the row query, which then receives the same map object
        // this call was handed.
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmClientAmountDayMapper.getClientAmountDayHistory(params);
        return rsVo;
    }
    
    /**
     * @description: 获得农户日用水量统计最新记录
     */
    public QueryResultVo<List<VoClientAmountDay>> getClientAmountDayLast(ClientAmountDayQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        // The count comes from the latest-record mapper, matching the rows fetched below, so the
        // total and the page describe the same set.
        Long itemTotal = rmClientAmountDayLastMapper.getRecordCount(params);
        QueryResultVo<List<VoClientAmountDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmClientAmountDayLastMapper.getClientAmountDayLast(params);
        return rsVo;
    }
}
