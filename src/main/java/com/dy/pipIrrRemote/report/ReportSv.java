/*
 * Runs the paged queries behind the report endpoints. For each report kind it first completes the
 * query object's time fields and flattens the object into a parameter map. It then counts the
 * matching rows, fills in the paging details, and fetches the page of rows using that same map.
 * Each of the eight public methods follows this sequence against its own mapper. The two
 * open/close valve methods also translate numeric open and close type codes into text through
 * CommonV1 before returning. Calls share nothing but the injected mappers.
 */
package com.dy.pipIrrRemote.report;

import com.dy.common.mw.protocol.p206V1.CommonV1;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoRm.RmOnHourReportHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmOnHourReportLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmOpenCloseValveHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmOpenCloseValveLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmTimingReportHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmTimingReportLastMapper;
import com.dy.pipIrrGlobal.daoRm.RmWorkReportHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmWorkReportLastMapper;
import com.dy.pipIrrGlobal.voRm.VoOnHour;
import com.dy.pipIrrGlobal.voRm.VoOpenCloseValve;
import com.dy.pipIrrGlobal.voRm.VoTiming;
import com.dy.pipIrrGlobal.voRm.VoWork;
import com.dy.pipIrrRemote.report.qo.OnHourQO;
import com.dy.pipIrrRemote.report.qo.OpenCloseValveQO;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ReportSv {
    private static final Logger log = LoggerFactory.getLogger(ReportSv.class);

    /**
     * Each report kind has a history mapper and a last mapper. Each mapper is used here for a
     * count query and a list query, and both queries take the same parameter map.
     */
    private final RmOnHourReportHistoryMapper rmOnHourReportHistoryMapper;

    private final RmOnHourReportLastMapper rmOnHourReportLastMapper;

    private final RmOpenCloseValveHistoryMapper rmOpenCloseValveHistoryMapper;

    private final RmOpenCloseValveLastMapper rmOpenCloseValveLastMapper;

    private final RmTimingReportHistoryMapper rmTimingReportHistoryMapper;

    private final RmTimingReportLastMapper rmTimingReportLastMapper;

    private final RmWorkReportHistoryMapper rmWorkReportHistoryMapper;

    private final RmWorkReportLastMapper rmWorkReportLastMapper;




    /**
     * Order matters here. The time fields are completed before generalize so that the map carries
     * them. pageSize and pageCurr are set before calculateAndSet, which receives the same params
     * map that the list query reads afterwards.
     */
    public QueryResultVo<List<VoOnHour>> getOnHourReportsHistory(OnHourQO qo){
        qo.completionTime();
        // Dubbo's PojoUtils.generalize turns the bean into a map of its properties. The unchecked
        // cast relies on it returning a Map for a bean input.
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmOnHourReportHistoryMapper.getOnHourReportsCount_history(params);
        QueryResultVo<List<VoOnHour>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        // The count runs first so that calculateAndSet can work from the total. Passing params
        // lets any paging values it writes into the map reach the list query on the next line.
        rsVo.calculateAndSet(itemTotal,params);
        rsVo.obj = rmOnHourReportHistoryMapper.getOnHourReports_history(params);
        return rsVo;
    }

    public QueryResultVo<List<VoOnHour>> getOnHourReportsLast(OnHourQO qo){
        qo.completionTime();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmOnHourReportLastMapper.getOnHourReportsCount_last(params);
        QueryResultVo<List<VoOnHour>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        rsVo.obj = rmOnHourReportLastMapper.getOnHourReports_last(params);
        return rsVo;
    }

    public QueryResultVo<List<VoOpenCloseValve>> getOpenCloseValveReports_history(OpenCloseValveQO qo){
        // This method calls completionTimeNoEmpty, whereas every other query method in this class
        // calls completionTime.
        qo.completionTimeNoEmpty();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmOpenCloseValveHistoryMapper.getOpenCloseValveReportsCount_history(params);
        QueryResultVo<List<VoOpenCloseValve>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        List <VoOpenCloseValve> list = rmOpenCloseValveHistoryMapper.getOpenCloseValveReports_history(params);
        // A null or empty list skips decoding and is stored in obj as it is.
        if(list!=null && list.size()>0) {
            for (VoOpenCloseValve vo : list) {
                // A null open type is looked up as code 100. Any other value goes through
                // byteValue, which keeps only the low 8 bits, so 200 becomes -56 before the
                // lookup.
                vo.setOpenType(CommonV1.openCloseValveType(vo.getOpType() == null ? (byte) 100 : vo.getOpType().byteValue()));
                // A null close type is stored as an empty string rather than looked up.
                if (vo.getClType() != null)
                    vo.setCloseType(CommonV1.openCloseValveType(vo.getClType() == null ? (byte) 100 : vo.getClType().byteValue()));
                else
                    vo.setCloseType("");
            }
        }
        // The rows are decoded in place, so obj holds the same list the mapper returned, with the
        // open and close type texts filled in.
        rsVo.obj = list;
        return rsVo;
    }

    public QueryResultVo<List<VoOpenCloseValve>> getOpenCloseValveReports_last(OpenCloseValveQO qo){
        // The last valve query calls completionTime and then decodes the open and close types with
        // the same rules as the history method above.
        qo.completionTime();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmOpenCloseValveLastMapper.getOpenCloseValveReportsCount_last(params);
        QueryResultVo<List<VoOpenCloseValve>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        List <VoOpenCloseValve> list = rmOpenCloseValveLastMapper.getOpenCloseValveReports_last(params);
        if (list != null && list.size() > 0) {
            for ( VoOpenCloseValve vo : list) {
                vo.setOpenType(CommonV1.openCloseValveType( vo.getOpType() == null ? (byte) 100 : vo.getOpType().byteValue()) );
                if( vo.getClType() != null )
                    vo.setCloseType(CommonV1.openCloseValveType( vo.getClType() == null ? (byte) 100 : vo.getClType().byteValue()) );
                else
                    vo.setCloseType("");
            }
        }
        rsVo.obj = list;
        return rsVo;
    }


    /**
     * Timing and work queries take OnHourQO and follow the same count-then-page sequence. The rows
     * are returned without any post-processing.
     */
    public QueryResultVo<List<VoTiming>> getTimingReportsHistory(OnHourQO qo){
        qo.completionTime();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmTimingReportHistoryMapper.getTimingReportsCount_history(params);
        QueryResultVo<List<VoTiming>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        rsVo.obj =  rmTimingReportHistoryMapper.getTimingReports_history(params);
        return  rsVo;
    }

    public QueryResultVo<List<VoTiming>> getTimingReportsLast(OnHourQO qo){
        qo.completionTime();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmTimingReportLastMapper.getTimingReportsCount_last(params);
        QueryResultVo<List<VoTiming>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        rsVo.obj =  rmTimingReportLastMapper.getTimingReports_last(params);
        return  rsVo;
    }

    public QueryResultVo<List<VoWork>> getWorkReportsHistory(OnHourQO qo){
        qo.completionTime();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmWorkReportHistoryMapper.getWorkReportsCount_history(params);
        QueryResultVo<List<VoWork>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        rsVo.obj =  rmWorkReportHistoryMapper.getWorkReports_history(params);
        return  rsVo;
    }

    /**
     * This follows the same sequence as the work history query above, but against the last mapper,
     * so the counts and pages come from the last table rather than the history one.
     */
    public QueryResultVo<List<VoWork>> getWorkReportsLast(OnHourQO qo){
        qo.completionTime();
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(qo);
        Long itemTotal = rmWorkReportLastMapper.getWorkReportsCount_last(params);
        QueryResultVo<List<VoWork>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        rsVo.obj =  rmWorkReportLastMapper.getWorkReports_last(params);
        return  rsVo;
    }
}
