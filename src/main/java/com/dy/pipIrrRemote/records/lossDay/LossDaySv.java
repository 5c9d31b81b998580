/*
 * Answers paged loss-record queries against two mappers, one for history and one for the latest
 * records, with the same steps in each method. The query object is flattened into a map, matching
 * rows are counted, the paging fields are filled, and then the page is fetched.
 */
package com.dy.pipIrrRemote.records.lossDay;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoRm.RmLossDayLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmLossDayMapper;
import com.dy.pipIrrGlobal.voRm.VoLossDay;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p/>漏损记录查询服务
 */
@Service
public class LossDaySv {
    private static final Logger log = LoggerFactory.getLogger(LossDaySv.class);

    @Autowired
    private RmLossDayMapper rmLossHistoryMapper;
    @Autowired
    private RmLossDayLastMapper rmLossLastMapper;

    /**
     * 历史记录，分页查询
     */
    public QueryResultVo<List<VoLossDay>> getLossDayHistory(LossDayQueryVo vo) {
        // Dubbo's PojoUtils.generalize turns the bean's properties into a map, so the mapper's
        // filters use the property names of LossDayQueryVo as keys.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        // The count runs before the list query so that calculateAndSet has the total. It is given
        // the same params map that the list query then receives.
        Long itemTotal = rmLossHistoryMapper.getRecordCount(params);
        QueryResultVo<List<VoLossDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmLossHistoryMapper.getLossDayHistory(params);

        return rsVo;
    }

    /**
     * 最近记录，分页查询
     */
    public QueryResultVo<List<VoLossDay>> getLossDayLast(LossDayQueryVo vo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
        // Same order of steps as the history query, but against the latest-records mapper.
        Long itemTotal = rmLossLastMapper.getRecordCount(params);
        QueryResultVo<List<VoLossDay>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = rmLossLastMapper.getLossDayLast(params);

        return rsVo;
    }
}
