/*
 * Exposes two HTTP GET endpoints under clientAmountDay that bind request parameters into a
 * ClientAmountDayQueryVo, hand it to ClientAmountDaySv and wrap the returned page in a
 * BaseResponse. Each handler catches any Exception from the service, logs it with its stack trace
 * and returns an exception response carrying only the message, so exceptions do not propagate out
 * of these methods.
 */
package com.dy.pipIrrRemote.records.clientAmountDay;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoClientAmountDay;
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
 * @apiNote 农户日用水量统计查询
 */
@Tag(name = "农户日用水量统计查询", description = "农户日用水量统计查询")
@RestController
@RequestMapping(path = "clientAmountDay")
public class ClientAmountDayCtrl {

    private static final Logger log = LoggerFactory.getLogger(ClientAmountDayCtrl.class);

    /**
     * The injected service does the counting and paging; the controller adds nothing beyond
     * wrapping the result or the failure.
     */
    @Autowired
    private ClientAmountDaySv clientAmountDaySv;

    /**
     * @description: 获得一页农户日用水量统计记录
     */
    @Operation(summary = "获得一页农户日用水量统计记录", description = "返回一页农户日用水量统计数据")
    @ApiResponses({@ApiResponse(responseCode = "0001", description = "返回一页农户日用水量统计数据（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class)))})
    @GetMapping(path = "/getClientAmountDayHistory")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoClientAmountDay>>> getClientAmountDayHistory(ClientAmountDayQueryVo vo) {
        // Spring fills vo from request parameters, parsing the start and end dates as yyyy-MM-dd
        // per the query object's annotations, before this body runs.
        try {
            QueryResultVo<List<VoClientAmountDay>> res = clientAmountDaySv.getClientAmountDayHistory(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取农户日用水量统计记录异常", e);
            // Only e.getMessage() reaches the client, and it can be null for some exceptions; the
            // full trace is kept only in the log.
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
    
    /**
     * @description: 获得一页农户日用水量统计最新记录
     */
    @Operation(summary = "获得一页农户日用水量统计记录", description = "返回一页农户日用水量统计数据")
    @ApiResponses({@ApiResponse(responseCode = "0001", description = "返回一页农户日用水量统计数据（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class)))})
    @GetMapping(path = "/getClientAmountDayLast")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoClientAmountDay>>> getClientAmountDayLast(ClientAmountDayQueryVo vo) {
        try {
            // Identical to the history handler except that it reads from the latest-record service
            // method.
            QueryResultVo<List<VoClientAmountDay>> res = clientAmountDaySv.getClientAmountDayLast(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取农户日用水量统计记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

}
