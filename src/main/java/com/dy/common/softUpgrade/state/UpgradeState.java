/*
 * Counts of RTUs in each upgrade outcome for one task, plus an overall finished flag.
 */
package com.dy.common.softUpgrade.state;

/**
 * 升级任务总体情况
 */
public class UpgradeState {
    public int rtuTotal;
    public int offLineTotal;
    public int unStartTotal;
    public int runningTotal;
    public int successTotal;
    public int failTotal;
    public int dieOneTotal;
    public int dieMultiTotal;
    public int overTotal;
    public boolean allOver;

    /**
     * Zeroes every counter and clears allOver, so the same object can be re-tallied from scratch
     * over the RTU states.
     */
    public void init() {
        rtuTotal = 0;
        offLineTotal = 0;
        unStartTotal = 0;
        runningTotal = 0;
        successTotal = 0;
        failTotal = 0;
        dieOneTotal = 0;
        dieMultiTotal = 0;
        overTotal = 0;
        allOver = false;
    }
}
