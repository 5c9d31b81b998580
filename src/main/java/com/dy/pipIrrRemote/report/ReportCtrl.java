/*
 * Serves read-only GET endpoints under the report path for four kinds of device report. Each kind
 * has a history variant and a last variant. Spring binds the request parameters into a query
 * object, and the handler passes it to ReportSv. The handler wraps the paged result from the
 * service in a success response. Any exception the service throws is caught and turned into an
 * exception response that carries only its message, so these methods never let it propagate. Every
 * handler is annotated with @SsoAop.
 */
package com.dy.pipIrrRemote.report;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoOnHour;
import com.dy.pipIrrGlobal.voRm.VoOpenCloseValve;
import com.dy.pipIrrGlobal.voRm.VoTiming;
import com.dy.pipIrrGlobal.voRm.VoWork;
import com.dy.pipIrrRemote.report.qo.OnHourQO;
import com.dy.pipIrrRemote.report.qo.OpenCloseValveQO;

import java.util.List;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "report" )
@AllArgsConstructor
public class ReportCtrl {
    private static final Logger log = LoggerFactory.getLogger(ReportCtrl.class);
    /**
     * Spring supplies this single service through the constructor that Lombok generates, and the
     * controller keeps no other state.
     */
    private final ReportSv reportSv;

    /**
     * The history variant reads through the service's history query, while the last variant below
     * reads through its last query. Both take the same OnHourQO filters and paging fields.
     */
    @SsoAop
    @GetMapping(path = "/on_hour_report_history")
    public BaseResponse<QueryResultVo<List<VoOnHour>>> getOnHourReportHistory(OnHourQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getOnHourReportsHistory(qo));
        }catch (Exception e){
            // Only the message is kept. An exception with no message, such as many
            // NullPointerExceptions, hands null to buildException as the text.
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    @SsoAop
    @GetMapping(path = "/on_hour_report_last")
    public BaseResponse<QueryResultVo<List<VoOnHour>>> getOnHourReportLast(OnHourQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getOnHourReportsLast(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    /**
     * The path is spelled "opem" as it stands. Clients must call exactly this path, and changing
     * it changes the public URL.
     */
    @SsoAop
    @GetMapping(path = "/opem_close_valve_report_history")
    public BaseResponse<QueryResultVo<List<VoOpenCloseValve>>> getOpenCloseValveReportHistory(OpenCloseValveQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getOpenCloseValveReports_history(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    @SsoAop
    @GetMapping(path = "/opem_close_valve_report_last")
    public BaseResponse<QueryResultVo<List<VoOpenCloseValve>>> getOpenCloseValveReportLast(OpenCloseValveQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getOpenCloseValveReports_last(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    /**
     * Timing reports reuse OnHourQO rather than a type of their own, so they accept the same
     * filter and paging parameters as the on-hour endpoints.
     */
    @SsoAop
    @GetMapping(path = "/timing_report_history")
    public BaseResponse<QueryResultVo<List<VoTiming>>> getTimingReportHistory(OnHourQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getTimingReportsHistory(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    @SsoAop
    @GetMapping(path = "/timing_report_last")
    public BaseResponse<QueryResultVo<List<VoTiming>>> getTimingReportLast(OnHourQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getTimingReportsLast(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    /**
     * Work reports also bind OnHourQO, with the same success and exception wrapping as every other
     * handler here.
     */
    @SsoAop
    @GetMapping(path = "/work_report_history")
    public BaseResponse<QueryResultVo<List<VoWork>>> getWorkReportHistory(OnHourQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getWorkReportsHistory(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }

    @SsoAop
    @GetMapping(path = "/work_report_last")
    public BaseResponse<QueryResultVo<List<VoWork>>> getWorkReportLast(OnHourQO qo){
        try {
            return BaseResponseUtils.buildSuccess(this.reportSv.getWorkReportsLast(qo));
        }catch (Exception e){
            return BaseResponseUtils.buildException( e.getMessage());
        }
    }
}
