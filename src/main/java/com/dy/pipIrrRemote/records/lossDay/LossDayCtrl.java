/*
 * Exposes two GET endpoints that each return one page of leakage loss records: one reads the
 * history records and the other the latest records, both by handing the bound query object to
 * LossDaySv. Each handler runs the service call inside a try block. Any exception is logged and
 * returned as an exception response instead of propagating out of the controller.
 */
package com.dy.pipIrrRemote.records.lossDay;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoLossDay;
import com.dy.pipIrrGlobal.voSe.VoActiveCard;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p/> 漏损记录记录查询
 */

@Tag(name = "漏损记录查询", description = "漏损记录查询")
@RestController
@RequestMapping(path = "lossDay")
public class LossDayCtrl {
    private static final Logger log = LoggerFactory.getLogger(LossDayCtrl.class);

    /**
     * Injected by Spring; both handlers hand all filtering and paging to this service and do none
     * themselves.
     */
    @Autowired
    private LossDaySv lossDaySv;

    @Operation(summary = "获得一页漏损记录记录", description = "返回一页漏损记录数据")
    @ApiResponses(value = {@ApiResponse(responseCode = "0001", description = "返回一页漏损记录数据（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class)))})
    @GetMapping(path = "/getLossDayHistory")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoLossDay>>> getLossDayHistory(LossDayQueryVo vo) {
        // The parameter has no annotation, so Spring binds query-string parameters onto the
        // LossDayQueryVo fields by name, with the dates read in yyyy-MM-dd form.
        try {
            QueryResultVo<List<VoLossDay>> res = lossDaySv.getLossDayHistory(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取漏损记录记录异常", e);
            // Only the exception message reaches the caller; the stack trace goes to the log entry
            // written above.
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    @Operation(summary = "获得一页漏损记录记录", description = "返回一页漏损记录数据")
    @ApiResponses(value = {@ApiResponse(responseCode = "0001", description = "返回一页漏损记录数据（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class)))})
    @GetMapping(path = "/getLossDayLast")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoLossDay>>> getLossDayLast(LossDayQueryVo vo) {
        try {
            // Same flow as getLossDayHistory, but the service reads the latest-records mapper
            // instead of the history mapper.
            QueryResultVo<List<VoLossDay>> res = lossDaySv.getLossDayLast(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取漏损记录记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
}
