/*
 * Carries the optional filters for controller alarm and state queries on top of the paging fields
 * of QueryConditionVo. It also widens the day-only start and end values into full-day timestamp
 * bounds.
 */
package com.dy.pipIrrRemote.records.controllerAlarmState;

import com.dy.common.webUtil.QueryConditionVo;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 控制器报警与状态查询条件
 */
@Schema(name = "控制器报警与状态查询条件")
@Builder
@Data
@ToString(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class ControllerAlarmStateQueryVo extends QueryConditionVo {
	@Schema(description = "取水口名称", requiredMode = RequiredMode.NOT_REQUIRED)
	private String intakeName;
	@Schema(description = "取水口ID")
	private String intakeId;

	@Schema(description = "阀门状态", requiredMode = RequiredMode.NOT_REQUIRED)
	private Byte valveState;
	/**
	 * 开始时间
	 */
	@Schema(description = "开始时间", requiredMode = RequiredMode.NOT_REQUIRED)
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	private String startDt;

	/**
	 * 结束时间
	 */
	@Schema(description = "结束时间", requiredMode = RequiredMode.NOT_REQUIRED)
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	private String endDt;

	@Schema(description = "报警状态", requiredMode = RequiredMode.NOT_REQUIRED)
	private Byte alarmState;

	/**
	 * Appends time parts so that a day range covers whole days: a yyyy-MM-dd start gets 00:00:00
	 * added and an end gets 23:59:59. Null or blank values are left as they are. The fields are
	 * edited in place, so calling this a second time on the same object appends the suffix again.
	 */
	public void completionTime() {
		if (startDt != null && !startDt.trim().equals("")) {
			startDt += " 00:00:00";
		}
		if (endDt != null && !endDt.trim().equals("")) {
			endDt += " 23:59:59";
		}
	}
}
