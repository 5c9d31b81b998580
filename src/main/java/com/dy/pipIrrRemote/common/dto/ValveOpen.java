/*
 * Open-valve request made of the DtoBase fields plus a virtual card id.
 */
package com.dy.pipIrrRemote.common.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality also compares the inherited DtoBase fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ValveOpen extends DtoBase {

    public static final long serialVersionUID = 202405231531001L;

    /**
     * 虚拟卡id
     */
    private Long vcId;

}
