/*
 * Builds views of the running upgrade from the static RtuUpgradeStateReceiverCtrl.cache: a
 * filtered, paged list of per-RTU states with the task detail and overall state, and two lists of
 * finished RTUs for Excel export. Each public method first checks that the cache and its ugTaskId
 * are non-null and otherwise returns an empty result. Only the task detail is read from the
 * database, through RtuUpgradeSv. The cache fields are read anew at each use, so a method sees
 * whatever the receiver holds at that moment.
 */
package com.dy.pipIrrRemote.rtuUpgrage;

import com.dy.common.softUpgrade.state.UpgradeRtu;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voUg.VoUgRtuResult4Failure;
import com.dy.pipIrrGlobal.voUg.VoUgRtuResult4Success;
import com.dy.pipIrrGlobal.voUg.VoWatch;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RtuUpgradeResSv {
    private final static Logger log = LoggerFactory.getLogger(RtuUpgradeResSv.class);
    @Autowired
    private RtuUpgradeSv sv;

    /**
     * Paging: a pageCurr below 1 becomes 1, and start = (pageCurr - 1) * pageSize. A start past
     * the end is pulled back to the last page. With 120 rows, pageSize 49 and pageCurr 5, start is
     * 196; 120 % 49 = 22, so start becomes 98 and rows 98 to 119 are returned. With 98 rows, start
     * becomes 98 - 49 = 49. The reply still echoes the requested pageCurr.
     */
    public QueryResultVo<VoWatch> curUpgradeState(QueryVo qvo) {
        QueryResultVo<VoWatch> rsVo = new QueryResultVo<>();
        VoWatch vo = new VoWatch();
        List<UpgradeRtu> listFiltered = null;

        if (RtuUpgradeStateReceiverCtrl.cache != null && RtuUpgradeStateReceiverCtrl.cache.ugTaskId != null) {
            vo.upgrade = sv.selectTaskDetail(RtuUpgradeStateReceiverCtrl.cache.ugTaskId);
            vo.overall = RtuUpgradeStateReceiverCtrl.cache.ugOverallState;

            vo.rtus = new ArrayList<>();

            if (RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList != null && RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList.size() > 0) {
                listFiltered = filterByQuery(qvo);
                if (listFiltered.size() <= 0) {
                    //当前过滤无数据
                } else {
                    if (qvo.pageCurr < 1) qvo.pageCurr = 1;
                    int start = (qvo.pageCurr - 1) * qvo.pageSize;
                    if (start >= listFiltered.size()) {
                        //当前页码超过最后一页
                        if (listFiltered.size() % qvo.pageSize > 0) {
                            start = listFiltered.size() - listFiltered.size() % qvo.pageSize;
                        } else {
                            start = listFiltered.size() - qvo.pageSize;
                        }
                    }
                    for (int i = start; i < start + qvo.pageSize && i < listFiltered.size(); i++) {
                        UpgradeRtu ugRtu = listFiltered.get(i);
                        VoWatch.VoWatchRtu rtu = new VoWatch.VoWatchRtu();
                        rtu.fromCache(ugRtu);

                        vo.rtus.add(rtu);
                    }
                }
            } else {
                //没有升级rtu
            }
        } else {
            //没有升级任务
        }

        rsVo.obj = vo;
        rsVo.pageSize = qvo.pageSize;
        rsVo.pageCurr = qvo.pageCurr;
        // The total is the filtered count, or 0 when there is no task or no RTU list.
        rsVo.calculateAndSet((long) (listFiltered == null ? 0 : listFiltered.size()), null);
        return rsVo;
    }

    /**
     * With no condition set, the cache list itself is returned. Otherwise Stream.toList yields a
     * new unmodifiable list in cache order. Status 1 keeps state 1 and status 0 keeps finished
     * RTUs. Result 1 keeps state 2 and result 0 keeps states -1, 3, 4, 5 and 6. Other values
     * filter nothing. The status test assigns ok, so it must stay first, with the later tests
     * ANDed onto it.
     */
    private List<UpgradeRtu> filterByQuery(QueryVo qvo) {
        List<UpgradeRtu> list = RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList;
        if (qvo.status == null && qvo.result == null
                && (qvo.rtuAddr == null || qvo.rtuAddr.trim().equals(""))) {
            return list;
        }
        list = list.stream().filter(rtu -> {
            boolean ok = true;
            if (qvo.status != null) {
                if (qvo.status == 1) { //升级中
                    ok = rtu.state == 1;
                } else if (qvo.status == 0) { //已升级
                    ok = rtu.isOver;
                }
            }
            if (qvo.result != null) {
                if (qvo.result == 1) { //成功
                    ok = ok && rtu.state == 2;
                } else if (qvo.result == 0) { //失败
                    ok = ok && (rtu.state == -1 || rtu.state == 3 || rtu.state == 4 || rtu.state == 5 || rtu.state == 6);
                }
            }
            if (qvo.rtuAddr != null && !qvo.rtuAddr.trim().equals("")) {
                // The address is trimmed and matched exactly.
                ok = ok && rtu.rtuAddr.equals(qvo.rtuAddr.trim());
            }
            return ok;
        }).toList();

        return list;
    }

    /**
     * Only finished RTUs are listed, in cache order. States -1, 0 and 5 get "离线", 6 gets "阀开", 3
     * gets "一包死" and 4 gets "多包死". Any other state, including 2, is left out.
     */
    public List<VoUgRtuResult4Failure> exportUgFail() {

        List<VoUgRtuResult4Failure> list = new ArrayList<>();

        if (RtuUpgradeStateReceiverCtrl.cache != null && RtuUpgradeStateReceiverCtrl.cache.ugTaskId != null) {

            if (RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList != null && RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList.size() > 0) {
                RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList.forEach(rtu -> {
                    if (rtu.isOver) {
                        if (rtu.state == -1 || rtu.state == 0 || rtu.state == 5) {
                            VoUgRtuResult4Failure vo = new VoUgRtuResult4Failure();
                            vo.rtuAddr = rtu.rtuAddr;
                            vo.result = "离线";
                            list.add(vo);
                        } else if (rtu.state == 6) {
                            VoUgRtuResult4Failure vo = new VoUgRtuResult4Failure();
                            vo.rtuAddr = rtu.rtuAddr;
                            vo.result = "阀开";
                            list.add(vo);
                        } else if (rtu.state == 3) {
                            VoUgRtuResult4Failure vo = new VoUgRtuResult4Failure();
                            vo.rtuAddr = rtu.rtuAddr;
                            vo.result = "一包死";
                            list.add(vo);
                        } else if (rtu.state == 4) {
                            VoUgRtuResult4Failure vo = new VoUgRtuResult4Failure();
                            vo.rtuAddr = rtu.rtuAddr;
                            vo.result = "多包死";
                            list.add(vo);
                        }
                    }
                });
            }
        }

        return list;
    }

    /**
     * Lists finished RTUs in state 2, in cache order, each labelled "升级成功".
     */
    public List<VoUgRtuResult4Success> exportUgSuccess() {
        List<VoUgRtuResult4Success> list = new ArrayList<>();

        if (RtuUpgradeStateReceiverCtrl.cache != null && RtuUpgradeStateReceiverCtrl.cache.ugTaskId != null) {

            if (RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList != null && RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList.size() > 0) {
                RtuUpgradeStateReceiverCtrl.cache.ugRtuStateList.forEach(rtu -> {
                    if (rtu.isOver) {
                        if (rtu.state == 2) {
                            VoUgRtuResult4Success vo = new VoUgRtuResult4Success();
                            vo.rtuAddr = rtu.rtuAddr;
                            vo.result = "升级成功";
                            list.add(vo);
                        }
                    }
                });
            }
        }

        return list;
    }
}
