/*
 * Carries the filter and paging conditions for listing the RTUs of the running upgrade task; a
 * null field applies no filter.
 */
package com.dy.pipIrrRemote.rtuUpgrage;

import com.dy.common.webUtil.QueryConditionVo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Schema(name = "监视升级情况查询条件")
@Builder
public class QueryVo extends QueryConditionVo {
    @Schema(description = "控制器地址")
    public String rtuAddr;
    /**
     * 1 keeps RTUs in state 1 and 0 keeps finished ones; any other value filters nothing.
     */
    @Schema(description = "状态")
    public Integer status;
    @Schema(description = "结果")
    public Integer result;
}
