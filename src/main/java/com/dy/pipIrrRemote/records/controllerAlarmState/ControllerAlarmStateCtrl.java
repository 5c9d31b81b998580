/*
 * Exposes three GET endpoints under controllerAlarmState that return pages of controller alarm and
 * state records. Each handler lets Spring bind the request parameters into a
 * ControllerAlarmStateQueryVo. It passes that object to ControllerAlarmStateSv and wraps the
 * returned page in a success response. Two handlers read history records and one reads the latest
 * records. An exception thrown by the service is logged and turned into an exception response that
 * carries only its message.
 */
package com.dy.pipIrrRemote.records.controllerAlarmState;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoControllerAlarmState;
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
 * 控制器报警与状态查询
 */
@Tag(name = "控制器报警与状态查询", description = "控制器报警与状态查询")
@RestController
@RequestMapping(path = "controllerAlarmState")
public class ControllerAlarmStateCtrl {
	/**
	 * Shared by all three handlers; it logs the full stack trace, which the exception response
	 * itself leaves out.
	 */
	private static final Logger log = LoggerFactory.getLogger(ControllerAlarmStateCtrl.class);

	/**
	 * Injected by Spring; every handler hands all query work to this service.
	 */
	@Autowired
	private ControllerAlarmStateSv controllerAlarmStateSv;

	/**
	 * Serves paged history for all controllers. The intake name, valve state, alarm state and
	 * day-range filters arrive as request parameters bound onto the query object, and the paging
	 * fields come from its parent condition type.
	 */
	@Operation(summary = "获得一页控制器报警与状态记录", description = "返回一页控制器报警与状态数据")
	@ApiResponses({
			@ApiResponse(responseCode = "0001", description = "返回一页控制器报警与状态数据（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class))),
	})
	@GetMapping(path = "/getControllerAlarmStateHistory")
	@SsoAop
	public BaseResponse<QueryResultVo<List<VoControllerAlarmState>>> getControllerAlarmStateHistory(
			ControllerAlarmStateQueryVo vo) {
		try {
			QueryResultVo<List<VoControllerAlarmState>> res = controllerAlarmStateSv.getControllerAlarmStateHistory(vo);
			return BaseResponseUtils.buildSuccess(res);
		} catch (Exception e) {
			// Because Exception is caught here, mapper or service failures come back as a normal
			// response body built from e.getMessage(), not as an error status.
			log.error("获取控制器报警与状态记录异常", e);
			return BaseResponseUtils.buildException(e.getMessage());
		}
	}

	/**
	 * Follows the same flow as the history endpoint. The intake is chosen through intakeId on the
	 * bound query object, because the service runs its history queries with whatever parameters
	 * were bound.
	 */
	@Operation(summary = "获得一页获取指定取水口报警与状态记录", description = "返回一页获取指定取水口报警与状态数据")
	@ApiResponses({
			@ApiResponse(responseCode = "0001", description = "返回一页获取指定取水口报警与状态（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class))),
	})
	@GetMapping(path = "/getOneControllerAlarmStateHistory")
	@SsoAop
	public BaseResponse<QueryResultVo<List<VoControllerAlarmState>>> getOneControllerAlarmStateHistory(
			ControllerAlarmStateQueryVo vo) {
		try {
			QueryResultVo<List<VoControllerAlarmState>> res = controllerAlarmStateSv
					.getOneControllerAlarmStateHistory(vo);
			return BaseResponseUtils.buildSuccess(res);
		} catch (Exception e) {
			log.error("获取获取指定取水口报警与状态记录异常", e);
			return BaseResponseUtils.buildException(e.getMessage());
		}
	}

	/**
	 * Returns the latest records. The service reads them through the last-state mapper instead of
	 * the history mapper, while binding and error handling stay the same as in the other handlers.
	 */
	@Operation(summary = "获得一页控制器报警与状态记录", description = "返回一页控制器报警与状态数据")
	@ApiResponses({
			@ApiResponse(responseCode = "0001", description = "返回一页控制器报警与状态数据（BaseResponse.content:QueryResultVo[{}]）", content = @Content(mediaType = "application/json", schema = @Schema(implementation = VoActiveCard.class))),
	})
	@GetMapping(path = "/getControllerAlarmStateLast")
	@SsoAop
	public BaseResponse<QueryResultVo<List<VoControllerAlarmState>>> getControllerAlarmStateLast(
			ControllerAlarmStateQueryVo vo) {
		try {
			QueryResultVo<List<VoControllerAlarmState>> res = controllerAlarmStateSv.getControllerAlarmStateLast(vo);
			return BaseResponseUtils.buildSuccess(res);
		} catch (Exception e) {
			log.error("获取控制器记录异常", e);
			return BaseResponseUtils.buildException(e.getMessage());
		}
	}

}
