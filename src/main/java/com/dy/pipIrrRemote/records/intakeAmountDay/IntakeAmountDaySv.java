/*
 * Builds one page of daily intake amount records, either from the history mapper or from the
 * last-day mapper. Each method turns the query bean into a property map, counts the matching rows,
 * and sets the page size and current page on the result. It then hands the total and the map to
 * calculateAndSet, and finally fetches the rows into rsVo.obj.
 */
package com.dy.pipIrrRemote.records.intakeAmountDay;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoRm.RmIntakeAmountDayLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmIntakeAmountDayMapper;
import com.dy.pipIrrGlobal.voRm.VoIntakeAmountDay;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IntakeAmountDaySv {
    private final static Logger log=LoggerFactory.getLogger(IntakeAmountDaySv.class);
    @Autowired
    private RmIntakeAmountDayMapper rmIntakeAmountDayMapper;
    @Autowired
    private RmIntakeAmountDayLastMapper rmIntakeAmountDayLastMapper;
    public QueryResultVo<List<VoIntakeAmountDay>> getIntakeAmountDayHistory(IntakeAmountDayQueryVo vo) {
        // Dubbo's generalize turns the bean into a property map, including inherited paging
        // fields; the cast is unchecked.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        Long itemTotal = rmIntakeAmountDayMapper.getRecordCount(params);
        QueryResultVo<List<VoIntakeAmountDay>> rsVo = new QueryResultVo<>();
        // The page size and current page are copied before calculateAndSet so that it works with
        // the request's paging values and the total.
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        // The row query runs only after calculateAndSet has been given the same map, so it sees
        // the map as calculateAndSet leaves it.
        rsVo.obj = rmIntakeAmountDayMapper.getIntakeAmountDayHistory(params);
        return rsVo;
    }
    /**
     * Same count, page and fetch order as the history method, but against the last-day mapper.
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
