/*
 * Upgrade progress pushed back by the middleware: the task id, overall totals and per-RTU states.
 */
package com.dy.common.softUpgrade.state;

import java.util.List;

/**
 * 通信中间件回推的升级任务执行情况
 */
public class UpgradeInfo {
    public String ugTaskId;
    public UpgradeState ugOverallState;
    public List<UpgradeRtu> ugRtuStateList;
}
