package com.dy.pipIrrRemote.common.qo;

import com.dy.common.webUtil.QueryConditionVo;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OnLineIntakesQO extends QueryConditionVo {

    private String onLineMap;

    private String intakeNum;

    /**
     * Max and Min are given a Boolean here, so whether they accept or reject it depends on the
     * validator in use.
     */
    @Max(value = 1, message = "是否在线仅允许为真或假")
    @Min(value = 0, message = "是否在线仅允许为真或假")
    private Boolean isOnLine;
}
