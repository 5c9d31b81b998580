/*
 * Carries the filters for the loss-record queries, adding intake, minimum-loss and date-range
 * fields to the paging fields inherited from QueryConditionVo. The service flattens it into a
 * parameter map for the mappers.
 */
package com.dy.pipIrrRemote.records.lossDay;

import com.dy.common.webUtil.QueryConditionVo;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p/> 漏损日志查询条件
 */

@Data
@ToString(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Schema(name = "漏损记录查询条件")
public class LossDayQueryVo  extends QueryConditionVo {
    @Schema(description = "取水口名称", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String intakeName;

    @Schema(description = "取水口ID")
    private String intakeId;

    /**
     * Boxed Double, so an absent parameter stays null instead of defaulting to 0.
     */
    @Schema(description = "漏损大于等于")
    private Double lossAmountGreaterOrEqual;

    /**
     * DateTimeFormat parses the query-string value and JsonFormat the JSON form, both as a date
     * with no time part.
     */
    @Schema(description = "统计开始日期", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date startDt;

    @Schema(description = "统计结束日期", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date endDt;
}
