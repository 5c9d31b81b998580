/*
 * Snapshot for watching the current upgrade: the task detail, the overall UpgradeState, and one
 * VoWatchRtu per RTU, each filled from an UpgradeRtu by fromCache.
 */
package com.dy.pipIrrGlobal.voUg;

import com.dy.common.softUpgrade.state.UpgradeRtu;
import com.dy.common.softUpgrade.state.UpgradeState;

import java.util.List;

/**
 * 监视当前升级任务：任务详情、总体情况、（本页）rtu升级情况
 */
public class VoWatch {
    public VoUpgradeDetail upgrade;
    public UpgradeState overall;
    public List<VoWatchRtu> rtus;

    public static class VoWatchRtu {
        public String rtuAddr;
        public int state;
        public String stateName;
        public int totalPackage;
        public int currentPackage;
        public int progress; //升级进度（百分比）
        public String lastDownDt; //最后下发时间
        public int reTryTimes;
        public boolean isOver;

        /**
         * Copies each field from the cached UpgradeRtu and derives stateName and progress, so a
         * row shows the cache only as it stood at the time of the call.
         */
        public void fromCache(UpgradeRtu rtu) {
            rtuAddr = rtu.rtuAddr;
            state = rtu.state;
            stateName = stateName(rtu.state);
            totalPackage = rtu.totalPackage;
            currentPackage = rtu.currentPackage;
            // Integer percent, capped at 100, and 0 when totalPackage is 0 so there is no division
            // by zero: 3 of 8 packages gives 300/8 = 37.
            progress = rtu.totalPackage > 0 ? Math.min(100, rtu.currentPackage * 100 / rtu.totalPackage) : 0;
            lastDownDt = rtu.lastDownDt;
            reTryTimes = rtu.reTryTimes;
            isOver = rtu.isOver;
        }

        /**
         * Codes -1 and 5 share the offline label, and any code not listed maps to 未知.
         */
        private static String stateName(int state) {
            return switch (state) {
                case -1, 5 -> "离线";
                case 0 -> "未开始";
                case 1 -> "升级中";
                case 2 -> "升级成功";
                case 3 -> "一包死";
                case 4 -> "多包死";
                case 6 -> "阀开";
                default -> "未知";
            };
        }
    }
}
