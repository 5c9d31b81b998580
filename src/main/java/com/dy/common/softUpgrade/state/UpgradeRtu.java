/*
 * Per-RTU upgrade progress: a state code, package counters, the last download time as text and as
 * a number, a retry count and an over flag.
 */
package com.dy.common.softUpgrade.state;

/**
 * 单个rtu的升级状态。
 * state：-1离线，0未开始，1升级中，2成功，3首包失败（一包死），4多包失败（多包死），5离线，6阀开
 * 不用Lombok：公有字段isOver在JSON及PojoUtils.generalize中的名称须为isOver
 */
public class UpgradeRtu {
    public String rtuAddr;
    public int state;
    public int totalPackage;
    public int currentPackage;
    public int currentRamAddr;
    public String lastDownDt;
    public long lastDownDtAt;
    public int reTryTimes;
    public boolean isOver;

    /**
     * This is the only accessor; every other field is read directly.
     */
    public String getRtuAddr() {
        return rtuAddr;
    }
}
