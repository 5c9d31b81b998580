/*
 * Serves two paged GET queries of daily intake water amount and leakage records under the
 * intakeAmountDay path. Spring binds the request parameters into an IntakeAmountDayQueryVo, and
 * each handler passes it to IntakeAmountDaySv. The service's paged result is wrapped with
 * BaseResponseUtils.buildSuccess. Any exception is logged with its stack trace and returned as an
 * exception response that carries only the message. Both handlers carry @SsoAop and differ only in
 * which service method they call.
 */
package com.dy.pipIrrRemote.records.intakeAmountDay;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoIntakeAmountDay;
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

@Tag(name = "取水口日取水量漏损量查询", description = "取水口日取水量漏损量查询")
@RestController
@RequestMapping(path = "intakeAmountDay")
public class IntakeAmountDayCtrl {
    /**
     * Shared by both handlers; the full stack trace stays in the server log, while the client sees
     * only e.getMessage().
     */
    private final static Logger log=LoggerFactory.getLogger(IntakeAmountDayCtrl.class);
    @Autowired
    private IntakeAmountDaySv intakeAmountDaySv;

    @Operation(summary = "获得一页取水口日取水量漏损量记录", description = "返回一页取水口日取水量漏损量数据")
    @ApiResponses(@ApiResponse(responseCode = "0001", description = "返回一页取水口日取水量漏损数据（BaseResponse.content:QueryResultVo[{}]）"
            , content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getIntakeAmountDayHistory")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoIntakeAmountDay>>> getIntakeAmountDayHistory(
            IntakeAmountDayQueryVo vo) {
        // Catching Exception here also covers mapper and parameter conversion failures in the
        // service, so the handler returns a BaseResponse instead of letting the exception
        // propagate.
        try {
            QueryResultVo<List<VoIntakeAmountDay>> res = intakeAmountDaySv.getIntakeAmountDayHistory(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取取水口日取水量漏损量记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
    /**
     * Same request binding, error handling and response shape as the history endpoint, but the
     * data comes from the service's getIntakeAmountDayLast.
     */
    @Operation(summary = "获得一页取水口日取水量漏损量记录", description = "返回一页取水口日取水量漏损量数据")
    @ApiResponses(@ApiResponse(responseCode = "0001", description = "返回一页取水口日取水量漏损量数据（BaseResponse.content:QueryResultVo[{}]）"
            , content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getIntakeAmountDayLast")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoIntakeAmountDay>>> getIntakeAmountDayLast(
            IntakeAmountDayQueryVo vo) {
        try {
            QueryResultVo<List<VoIntakeAmountDay>> res = intakeAmountDaySv.getIntakeAmountDayLast(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取取水口日取水量漏损量记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

}
