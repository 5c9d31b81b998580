/*
 * Holds the filter for both intake amount queries: intake name, intake id and a date range. Paging
 * fields are inherited from QueryConditionVo and read by the service; every property becomes a key
 * in the map the mappers receive.
 */
package com.dy.pipIrrRemote.records.intakeAmountDay;

import com.dy.common.webUtil.QueryConditionVo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import org.springframework.format.annotation.DateTimeFormat;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString(callSuper = true)
@Data
@Schema(name = "取水口日取水量漏损查询条件")
public class IntakeAmountDayQueryVo extends QueryConditionVo {
    @Schema(description = "取水口名称", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String intakeName;
    @Schema(description = "取水口ID")
    private String intakeId;

    /**
     * Request values such as 2024-03-05 are parsed with this date-only pattern, so no time part is
     * accepted; endDt uses the same pattern.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startDt;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endDt;
}
