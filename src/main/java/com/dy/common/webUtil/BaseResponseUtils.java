/*
 * Every builder goes through buildResult, which sets success to whether the code equals
 * CODE_SUCCESS. A response built here therefore cannot report success with another code.
 */
package com.dy.common.webUtil;

public class BaseResponseUtils {

    public static final String CODE_SUCCESS = "0001";
    public static final String CODE_ERROR = "1001";
    public static final String CODE_FAIL = "1002";
    public static final String CODE_EXCEPTION = "1003";

    public static <T> BaseResponse<T> buildSuccess() {
        return buildResult(CODE_SUCCESS, "成功", null);
    }

    public static <T> BaseResponse<T> buildSuccess(Object content) {
        return buildResult(CODE_SUCCESS, "成功", content);
    }

    /**
     * Both buildErrorMsg and buildError produce CODE_ERROR with the given message.
     */
    public static <T> BaseResponse<T> buildErrorMsg(String msg) {
        return buildResult(CODE_ERROR, msg, null);
    }

    public static <T> BaseResponse<T> buildError(String msg) {
        return buildResult(CODE_ERROR, msg, null);
    }

    public static <T> BaseResponse<T> buildFail(String msg) {
        return buildResult(CODE_FAIL, msg, null);
    }

    public static <T> BaseResponse<T> buildException(String msg) {
        return buildResult(CODE_EXCEPTION, msg, null);
    }

    /**
     * The integer becomes the code text as it is. For example, 1 gives "1", not "0001", so it is
     * not success, and a null code gives "null".
     */
    public static <T> BaseResponse<T> buildCodeMsg(Integer code, String msg) {
        return buildResult(String.valueOf(code), msg, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> BaseResponse<T> buildResult(String code, String msg, Object content) {
        BaseResponse<T> res = new BaseResponse<>();
        res.setCode(code);
        res.setSuccess(CODE_SUCCESS.equals(code));
        res.setMsg(msg);
        // This cast is unchecked, so content of the wrong type fails only when the caller reads it
        // as T.
        res.setContent((T) content);
        return res;
    }
}
