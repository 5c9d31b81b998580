/*
 * REST endpoints under remoteRecords that each return one page of controller alarm and status
 * records, farmer daily water use, or intake daily amount and leakage figures. Each of the six
 * methods binds the JSON request body to a query object, passes it to RecordsSv and wraps the
 * resulting QueryResultVo in a success response. They come in History and Last pairs; each pair
 * shares one query type and differs only in the service method called. All six run under the
 * SsoAop aspect and turn any exception into an exception response instead of letting it escape.
 */
package com.dy.pipIrrRemote.records;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoClientAmountDay;
import com.dy.pipIrrGlobal.voRm.VoControllerAlarmState;
import com.dy.pipIrrGlobal.voRm.VoIntakeAmountDay;
import com.dy.pipIrrGlobal.voSe.VoActiveCard;
import com.dy.pipIrrRemote.records.clientAmountDay.ClientAmountDayQueryVo;
import com.dy.pipIrrRemote.records.controllerAlarmState.ControllerAlarmStateQueryVo;
import com.dy.pipIrrRemote.records.intakeAmountDay.IntakeAmountDayQueryVo;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "检测控制查询", description = "检测控制查询")
@RestController
@RequestMapping(path = "remoteRecords")
public class RecordsCtrl {

    /**
     * Shared by all six endpoints, each of which logs the exception with its stack trace before
     * building the error response.
     */
    private static final Logger log = LoggerFactory.getLogger(RecordsCtrl.class);

    /**
     * All querying and paging is delegated to this service, and the controller adds no checks of
     * its own on the query object.
     */
    @Autowired private RecordsSv recordsSv;

    /**
     * History query for controller alarm and status records, with the ControllerAlarmStateQueryVo
     * read from the JSON request body.
     */
    @Operation(summary = "获得一页控制器报警与状态记录", description = "返回一页控制器报警与状态数据")
    @ApiResponses(@ApiResponse(responseCode = "0001",description = "返回一页控制器报警与状态数据（BaseResponse.content:QueryResultVo[{}]）",
            content = @Content(mediaType = "application/json",schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getControllerAlarmStateHistory")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoControllerAlarmState>>> getControllerAlarmStateHistory(@RequestBody ControllerAlarmStateQueryVo vo){
        try{
            QueryResultVo<List<VoControllerAlarmState>> res = recordsSv.getControllerAlarmStateHistory(vo);
            // buildSuccess wraps the page as returned, so an empty page from the service is still
            // a success.
            return BaseResponseUtils.buildSuccess(res);
        }catch (Exception e){
            log.error("获取控制器报警与状态记录异常",e);
            // Only the exception's message reaches the client, and it can be null when the
            // exception carries none. The stack trace stays in the log.
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Counterpart of the endpoint above, with the same query and result types, served by
     * getControllerAlarmStateLast.
     */
    @Operation(summary = "获得一页控制器报警与状态记录", description = "返回一页控制器报警与状态数据")
    @ApiResponses(@ApiResponse(responseCode = "0001",description = "返回一页控制器报警与状态数据（BaseResponse.content:QueryResultVo[{}]）",
            content = @Content(mediaType = "application/json",schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getControllerAlarmStateLast")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoControllerAlarmState>>> getControllerAlarmStateLast(@RequestBody ControllerAlarmStateQueryVo vo){
        try{
            QueryResultVo<List<VoControllerAlarmState>> res = recordsSv.getControllerAlarmStateLast(vo);
            return BaseResponseUtils.buildSuccess(res);
        }catch (Exception e){
            log.error("获取控制器记录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Farmer daily water-use history, queried with ClientAmountDayQueryVo and returned as
     * VoClientAmountDay rows inside a QueryResultVo page.
     */
    @Operation(summary = "获得一页农户日用水量统计记录", description = "返回一页农户日用水量统计数据")
    @ApiResponses(@ApiResponse(responseCode = "0001",description = "返回一页农户日用水量统计数据（BaseResponse.content:QueryResultVo[{}]）",
            content = @Content(mediaType = "application/json",schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getClientAmountDayHistory")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoClientAmountDay>>> getClientAmountDayHistory(@RequestBody ClientAmountDayQueryVo vo){
        try{
            QueryResultVo<List<VoClientAmountDay>> res = recordsSv.getClientAmountDayHistory(vo);
            return BaseResponseUtils.buildSuccess(res);
        }catch (Exception e){
            log.error("获取农户日用水量统计记录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Pairs with the endpoint above through getClientAmountDayLast; only the service call differs.
     */
    @Operation(summary = "获得一页农户日用水量统计记录", description = "返回一页农户日用水量统计数据")
    @ApiResponses(@ApiResponse(responseCode = "0001",description = "返回一页农户日用水量统计数据（BaseResponse.content:QueryResultVo[{}]）",
            content = @Content(mediaType = "application/json",schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getClientAmountDayLast")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoClientAmountDay>>> getClientAmountDayLast(@RequestBody ClientAmountDayQueryVo vo){
        try{
            QueryResultVo<List<VoClientAmountDay>> res = recordsSv.getClientAmountDayLast(vo);
            return BaseResponseUtils.buildSuccess(res);
        }catch (Exception e){
            log.error("获取农户日用水量统计记录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }


    /**
     * Intake daily amount and leakage history, queried with IntakeAmountDayQueryVo and returned as
     * VoIntakeAmountDay rows.
     */
    @Operation(summary = "获得一页取水口日取水量漏损记录", description = "返回一页取水口日取水量漏损数据")
    @ApiResponses(@ApiResponse(responseCode = "0001",description = "返回一页取水口日取水量漏损数据（BaseResponse.content:QueryResultVo[{}]）",
            content = @Content(mediaType = "application/json",schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getIntakeAmountDayHistory")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoIntakeAmountDay>>> getIntakeAmountDayHistory(@RequestBody IntakeAmountDayQueryVo vo){
        try{
            QueryResultVo<List<VoIntakeAmountDay>> res = recordsSv.getIntakeAmountDayHistory(vo);
            return BaseResponseUtils.buildSuccess(res);
        }catch (Exception e){
            log.error("获取农户日用水量统计记录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Counterpart through getIntakeAmountDayLast. A failure is caught and converted in the same
     * way as in the other five endpoints.
     */
    @Operation(summary = "获得一页取水口日取水量漏损记录", description = "返回一页取水口日取水量漏损数据")
    @ApiResponses(@ApiResponse(responseCode = "0001",description = "返回一页取水口日取水量漏损数据（BaseResponse.content:QueryResultVo[{}]）",
            content = @Content(mediaType = "application/json",schema = @Schema(implementation = VoActiveCard.class))))
    @GetMapping(path = "/getIntakeAmountDayLast")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoIntakeAmountDay>>> getIntakeAmountDayLast(@RequestBody IntakeAmountDayQueryVo vo){
        try{
            QueryResultVo<List<VoIntakeAmountDay>> res = recordsSv.getIntakeAmountDayLast(vo);
            return BaseResponseUtils.buildSuccess(res);
        }catch (Exception e){
            log.error("获取农户日用水量统计记录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
}
