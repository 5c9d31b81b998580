/*
 * Response envelope holding a code, a success flag, a message and the content.
 */
package com.dy.common.webUtil;

import lombok.Data;

import java.io.Serializable;

/**
 * 统一响应：code为"0001"时成功
 */
@Data
public class BaseResponse<T> implements Serializable {

    private String code;

    private boolean success;

    private String msg;

    private T content;
}
