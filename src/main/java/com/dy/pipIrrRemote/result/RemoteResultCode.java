/*
 * Lists the result codes for remote-control requests. Each constant pairs a fixed Integer code
 * with a Chinese message, and controllers such as RtuCtrl read getMessage() to build error
 * responses. The codes fall into three ranges: 10001–10008, 20001–20002 and 30001.
 */
package com.dy.pipIrrRemote.result;

/**
 * @ClassName RemoteResultCode
 * @Description 远程控制返回码
 */
public enum RemoteResultCode {

    /**
     * 10001："1分钟后去查看结果"
     */
    GET_RESULT_IN_ONE_MINUTE(10001, "1分钟后去查看结果"),
    /**
     * 10002："获取结果异常"
     */
    GET_RESULT_ERROR(10002, "获取结果异常"),
    /**
     * 10003："请选择一张虚拟卡"
     */
    PLEASE_SELECT_A_VC(10003, "请选择一张虚拟卡"),
    /**
     * 10004："使用中虚拟卡不能用来开阀"
     */
    IN_USE_VC_CANNOT_OPEN_VALVE(10004, "使用中虚拟卡不能用来开阀"),
    /**
     * 10005："该取水口不在线或已关阀"
     */
    VALVE_CLOSED(10005, "该取水口不在线或已关阀"),
    /**
     * 10006："该设备无此同能"
     */
    THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION(10006, "该设备无此同能"),
    /**
     * 10007："未取到水价"
     */
    NO_WATER_PRICE(10007, "未取到水价"),
    /**
     * 10008："未生成订单号"
     */
    NO_ORDER_NUMBER(10008, "未生成订单号"),

    /**
     * 20001："阀控器不存在"
     */
    RTU_NOT_EXIST(20001, "阀控器不存在"),
    /**
     * 20002："阀控器未设置数据源"
     */
    RTU_NOT_SET_DATA_SOURCE(20002, "阀控器未设置数据源"),

    /**
     * 30001："水卡不存在"
     */
    CLIENT_CARD_NOT_EXIST(30001, "水卡不存在");

    /**
     * Both fields are final and set only by the constructor, so the code and message of a constant
     * never change at runtime.
     */
    private final Integer code;//响应码
    private final String message;//响应码描述

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Enum constructors are implicitly private, so only the constants declared above can create
     * instances.
     */
    RemoteResultCode(final Integer code, final String message) {
        this.code = code;
        this.message = message;
    }

}
