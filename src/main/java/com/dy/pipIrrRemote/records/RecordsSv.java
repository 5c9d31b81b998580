/*
 * Serves paged queries over six record sets: controller alarm states, client daily water amounts
 * and intake daily water amounts, each in a history form and a latest-record form. Every method
 * runs the same sequence. It turns the query object into a map with Dubbo's PojoUtils.generalize
 * and asks the matching mapper for the total count. It then copies the page size and current page
 * into a new QueryResultVo and calls calculateAndSet with the count and the map. Only after that
 * does it ask the same mapper for the rows, using that same map. The injected mappers are the only
 * shared state, and no method writes to them.
 */
package com.dy.pipIrrRemote.records;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoRm.RmAlarmStateHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmAlarmStateLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmClientAmountDayLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmClientAmountDayMapper;
import com.dy.pipIrrGlobal.daoRm.RmIntakeAmountDayLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmIntakeAmountDayMapper;
import com.dy.pipIrrGlobal.voRm.VoClientAmountDay;
import com.dy.pipIrrGlobal.voRm.VoControllerAlarmState;
import com.dy.pipIrrGlobal.voRm.VoIntakeAmountDay;
import com.dy.pipIrrRemote.records.clientAmountDay.ClientAmountDayQueryVo;
import com.dy.pipIrrRemote.records.controllerAlarmState.ControllerAlarmStateQueryVo;
import com.dy.pipIrrRemote.records.intakeAmountDay.IntakeAmountDayQueryVo;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @apiNote 用水量统计记录记录管理
 */
@Service
public class RecordsSv {

    private static final Logger log = LoggerFactory.getLogger(RecordsSv.class);

    /**
     * Each record kind has a pair of mappers: the plain one answers the history methods and the
     * ...Last one answers the latest-record methods, each receiving the same params map for its
     * count and its rows.
     */
    @Autowired
    private RmAlarmStateHistoryMapper rmAlarmStateHistoryMapper;

    @Autowired
    private RmAlarmStateLastMapper rmAlarmStateLastMapper;
    
    @Autowired
    private RmClientAmountDayMapper rmClientAmountDayMapper;
    
    @Autowired
    private RmClientAmountDayLastMapper rmClientAmountDayLastMapper;
    
    @Autowired
    private RmIntakeAmountDayMapper rmIntakeAmountDayMapper;
    
    @Autowired
    private RmIntakeAmountDayLastMapper rmIntakeAmountDayLastMapper;


    /**
     * @description: 获取控制器报警历史记录列表
     */
    public QueryResultVo<List<VoControllerAlarmState>> getControllerAlarmStateHistory(ControllerAlarmStateQueryVo vo) {
        // Generalizing turns the query object's properties into map entries keyed by property
        // name, so filters and paging values reach the mapper through one map; the cast is
        // unchecked.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        // The count runs before the row query and with the same filter map, so the total is
        // computed under the same conditions as the rows.
        Long itemTotal = rmAlarmStateHistoryMapper.getRecordCount(params);
        QueryResultVo<List<VoControllerAlarmState>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        // calculateAndSet receives the params map itself, and the row query below then runs on
        // that same map object, so keep this call between the count and the row query.
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmAlarmStateHistoryMapper.getControllerAlarmStateHistory(params);
        return rsVo;
    }
    

    /**
     * @description: 获取控制器报警最新记录
     */
    public QueryResultVo<List<VoControllerAlarmState>> getControllerAlarmStateLast(ControllerAlarmStateQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        // Counted against the latest-record mapper, so the paging follows that set rather than the
        // history set.
        Long itemTotal = rmAlarmStateLastMapper.getRecordCount(params);
        QueryResultVo<List<VoControllerAlarmState>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmAlarmStateLastMapper.getControllerAlarmStateLast(params);
        return rsVo;
    }
    
    /**
     * @description: 获得农户日用水量统计记录
     */
    public QueryResultVo<List<VoClientAmountDay>> getClientAmountDayHistory(ClientAmountDayQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        Long itemTotal = rmClientAmountDayMapper.getRecordCount(params);
        QueryResultVo<List<VoClientAmountDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmClientAmountDayMapper.getClientAmountDayHistory(params);
        return rsVo;
    }
    
    /**
     * @description: 获得农户日用水量统计最新记录
     */
    public QueryResultVo<List<VoClientAmountDay>> getClientAmountDayLast(ClientAmountDayQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        Long itemTotal = rmClientAmountDayLastMapper.getRecordCount(params);
        QueryResultVo<List<VoClientAmountDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmClientAmountDayLastMapper.getClientAmountDayLast(params);
        return rsVo;
    }
    
    /**
     * @description: 获得取水口日用水量统计记录
     */
    public QueryResultVo<List<VoIntakeAmountDay>> getIntakeAmountDayHistory(IntakeAmountDayQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        Long itemTotal = rmIntakeAmountDayMapper.getRecordCount(params);
        QueryResultVo<List<VoIntakeAmountDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmIntakeAmountDayMapper.getIntakeAmountDayHistory(params);
        return rsVo;
    }
    
    /**
     * @description: 获得取水口日用水量统计最新记录
     */
    public QueryResultVo<List<VoIntakeAmountDay>> getIntakeAmountDayLast(IntakeAmountDayQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        Long itemTotal = rmIntakeAmountDayLastMapper.getRecordCount(params);
        QueryResultVo<List<VoIntakeAmountDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmIntakeAmountDayLastMapper.getIntakeAmountDayLast(params);
        return rsVo;
    }
}
