/*
 * Builds the intake snapshot by filling one VoArIntakeRemote step by step. The first step looks up
 * the intake's terminal address. That address is sent as an inner command to the communication
 * middleware, through helpers inherited from Web2RtuMw, to read the online state. Three mapper
 * queries keyed by intake id then copy in the latest alarm, valve open/close and loss data. Each
 * step writes only its own fields, so one failed step leaves the others in place.
 */
package com.dy.pipIrrRemote.allRound;

import com.alibaba.fastjson2.JSON;
import com.dy.common.mw.protocol.Command;
import com.dy.common.mw.protocol.CommandBackParam;
import com.dy.common.webUtil.BaseResponse;
import com.dy.pipIrrGlobal.daoAllRound.Ar4BaseMapper;
import com.dy.pipIrrGlobal.daoAllRound.Ar4RemoteMapper;
import com.dy.pipIrrGlobal.rtuMw.Web2RtuMw;
import com.dy.pipIrrGlobal.voAllRound.VoArIntakeRemote;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 综合信息的service
 */
@Service
public class Ar4RemoteSv extends Web2RtuMw {
    private static final Logger log = LoggerFactory.getLogger(Ar4RemoteSv.class);
    /**
     * 基础
     */
    @Autowired
    private Ar4BaseMapper baseDao;

    /**
     * 远程端
     */
    @Autowired
    private Ar4RemoteMapper remoteDao;

    @Autowired
    private Environment env;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * The address has to be resolved before the online check, because that check is keyed by
     * address. The three queries after it are independent of each other.
     */
    public VoArIntakeRemote intakeInfo(Long intakeId) {
        VoArIntakeRemote rVo = new VoArIntakeRemote();
        rVo.intakeId = intakeId;

        String rtuAddr = this.getRtuAddr(intakeId);
        this.getRtuOnLine(rtuAddr, rVo);
        this.getAlarmLastInfo(intakeId, rVo);
        this.getOpenCloseValveLastInfo(intakeId, rVo);
        this.getLossAmountLastInfo(intakeId, rVo);

        return rVo;
    }

    /**
     * When an intake has several addresses, only the first row is used. An empty or null result
     * gives null, and the online check then skips its call.
     */
    private String getRtuAddr(Long intakeId) {
        List<String> rtuAddrs = baseDao.intakeRtuAddr(intakeId);
        if (rtuAddrs != null && rtuAddrs.size() > 0) {
            return rtuAddrs.get(0);
        }
        return null;
    }

    /**
     * With a null address nothing is sent, so onLine stays null. Any failure along the response
     * chain is only logged, and the other snapshot fields are unaffected.
     */
    private void getRtuOnLine(String rtuAddr, VoArIntakeRemote rVo) {
        if (rtuAddr != null) {
            // Inner command LCD0002 with the address as its parameter asks the middleware for that
            // terminal's online state. The URL is taken from Environment settings through the
            // inherited helper.
            Command com = createInnerCommand("LCD0002");
            com.setParam(rtuAddr);
            String rqUrl = this.get2MwRequestUrl(env, "/rtuMw/com/send");
            BaseResponse res = this.sendPostRequest2Mw(restTemplate,rqUrl, com);

            if (res != null) {
                if (res.isSuccess()) {
                    //成功
                    Command reCom = JSON.parseObject(res.getContent() == null ? null : JSON.toJSONString(res.getContent()),
                              Command.class);
                    CommandBackParam bakParam = JSON.parseObject(reCom != null && reCom.param != null ? JSON.toJSONString(reCom.param) : null,
                                                              CommandBackParam.class);
                    if (bakParam != null) {
                        if (bakParam.getSuccess()) {
                            // The attachment is read as a map from terminal address to online
                            // flag. If the map has entries but not this address, onLine ends up
                            // null.
                            HashMap<String, Boolean> onLineMap = JSON.parseObject(JSON.toJSONString(reCom.getAttachment()),
                                                                                  HashMap.class);
                            if (onLineMap != null && onLineMap.size() > 0) {
                                rVo.onLine = onLineMap.get(rtuAddr);
                            }
                        }
                    } else {
                        log.error("通信中间件返回内部命令结果中不包含CommandBackParam类型参数");
                    }
                } else {
                    //失败
                    log.error("通信中间件返回内部命令执行失败" + (res.getMsg() == null ? "" : "，" + res.getMsg()));
                }
            } else {
                log.error("通信中间件返回内部命令结果为null");
            }
        }
    }

    /**
     * Only the first row is used. A null or blank alarm text, such as "  ", is replaced with
     * "无报警", but only when a row exists. With no row, alarm and alarmDt both stay null.
     */
    private void getAlarmLastInfo(Long intakeId, VoArIntakeRemote rVo) {
        List<VoArIntakeRemote> list = remoteDao.alarmLastInfo(intakeId);
        if (list != null && list.size() > 0) {
            VoArIntakeRemote vo = list.get(0);
            rVo.alarm = vo.alarm;
            if (rVo.alarm == null || rVo.alarm.trim().equals("")) {
                rVo.alarm = "无报警";
            }
            rVo.alarmDt = vo.alarmDt;
        }
    }

    /**
     * Both times come from the same first row. With no row, both stay null.
     */
    private void getOpenCloseValveLastInfo(Long intakeId, VoArIntakeRemote rVo) {
        List<VoArIntakeRemote> list = remoteDao.openCloseValveLastInfo(intakeId);
        if (list != null && list.size() > 0) {
            VoArIntakeRemote vo = list.get(0);
            rVo.lastOpenDt = vo.lastOpenDt;
            rVo.lastCloseDt = vo.lastCloseDt;
        }
    }

    /**
     * Copies the loss time and amount from the first row only. With no row, both stay null.
     */
    private void getLossAmountLastInfo(Long intakeId, VoArIntakeRemote rVo) {
        List<VoArIntakeRemote> list = remoteDao.lossLastInfo(intakeId);
        if (list != null && list.size() > 0) {
            VoArIntakeRemote vo = list.get(0);
            rVo.lossDt = vo.lossDt;
            rVo.lossAmount = vo.lossAmount;
        }
    }
}
