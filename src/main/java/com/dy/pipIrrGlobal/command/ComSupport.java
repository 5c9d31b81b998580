/*
 * Shared base for sending RTU commands. It looks up the controller, writes a history row, posts
 * the command to the middleware URL held for the current thread, and then blocks until the RTU
 * result arrives or 10 seconds pass. The static features map joins the sending thread to the
 * thread that delivers the result, keyed by command ID. Subclasses must set comSendUrl on the
 * request thread before calling sendCom2Mw or dealWithCommandResult.
 */
package com.dy.pipIrrGlobal.command;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.mw.protocol.Command;
import com.dy.common.util.CreateRandom;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.command.dto.Param;
import com.dy.pipIrrGlobal.daoPr.PrControllerMapper;
import com.dy.pipIrrGlobal.daoRm.RmCommandHistoryMapper;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoRm.RmCommandHistory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

import static com.dy.pipIrrRemote.result.RemoteResultCode.GET_RESULT_ERROR;
import static com.dy.pipIrrRemote.result.RemoteResultCode.GET_RESULT_IN_ONE_MINUTE;

/**
 * 远程命令的公共支持：查找控制器，向通信中间件发送命令，等待RTU执行结果
 */
public class ComSupport {
    private static final Logger log = LoggerFactory.getLogger(ComSupport.class);

    /** 等待RTU执行结果的时长（秒） */
    private static final int resultWaitSeconds = 10;

    /** 等待结果的命令：命令ID → 结果。各子类共用，CommandResultCtrl据此交付结果 */
    protected static final Map<Long, CompletableFuture<JSONObject>> features = new ConcurrentHashMap<>();

    /** 通信中间件命令发送网址，按请求线程各存一份，各组织的请求互不覆盖 */
    protected final ThreadLocal<String> comSendUrl = new ThreadLocal<>();

    /** 控制器类型（p206V202404） */
    protected String controllerType = "57";

    /** 项目编号（p206V202404） */
    protected Integer projectNo = 10;

    @Autowired
    private PrControllerMapper prControllerMapper;
    @Autowired
    private RmCommandHistoryMapper rmCommandHistoryMapper;
    @Autowired
    private SeVirtualCardMapper seVirtualCardMapper;
    @Autowired
    private RestTemplate restTemplate;

    /**
     * 取水口或控制器地址所对应的控制器：{rtuAddr, protocol}，没有时为null
     */
    protected JSONObject getRtu(Long intakeId, String rtuAddr) {
        // A null row means no matching controller. Otherwise the row map is wrapped so callers can
        // use JSONObject's typed getters.
        Map<String, Object> rtu = prControllerMapper.getRtu(intakeId, rtuAddr);
        return rtu == null ? null : new JSONObject(rtu);
    }

    protected String generateOrderNo() {
        // The yyMMddHHmmss clock gives 12 digits and 4 random digits follow, for 16 digits in all.
        // Orders made in the same second differ only in those last 4 digits.
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + new CreateRandom().create(4);
    }

    /**
     * 向通信中间件发送命令，返回中间件的应答；发送出错时为null
     */
    protected BaseResponse sendCom2Mw(Command com) {
        try {
            // The URL must already be set on this thread. A missing URL, a transport error or an
            // unreadable reply is caught below and turns into null.
            return restTemplate.postForObject(comSendUrl.get(), com, BaseResponse.class);
        } catch (Exception e) {
            log.error("向通信中间件发送命令出错", e);
            return null;
        }
    }

    /**
     * 记录并发送命令，在限定时间内等待RTU执行结果
     */
    protected BaseResponse<Boolean> dealWithCommandResult(Param param) {
        Long comId = param.getComId();
        Command com = new Command();
        com.id = comId.toString();
        com.type = "outerCommand";
        com.code = param.getCommandCode();
        com.rtuAddr = param.getRtuAddr();
        com.protocol = param.getProtocol();
        com.param = param.getParam();
        com.rtuResultSendWebUrl = param.getRtuResultSendWebUrl();

        // The history row is inserted before sending, so failed and timed-out commands still leave
        // a row with no result.
        RmCommandHistory po = new RmCommandHistory();
        po.setComId(comId);
        po.setCommandCode(param.getCommandCode());
        po.setCommandName(param.getCommandName());
        po.setIntakeId(param.getIntakeId());
        po.setRtuAddr(param.getRtuAddr());
        po.setProtocol(param.getProtocol());
        po.setComType(param.getComType());
        po.setVcId(param.getVcId());
        po.setParam(param.getParam() == null ? null : JSON.toJSONString(param.getParam()));
        po.setSendTime(new Date());
        po.setOperator(param.getOperator());
        rmCommandHistoryMapper.insert(po);

        // The future is registered before sending, so a result that arrives before the
        // middleware's reply still finds its waiter.
        CompletableFuture<JSONObject> feature = new CompletableFuture<>();
        features.put(comId, feature);
        try {
            BaseResponse res = sendCom2Mw(com);
            // A null reply or success=false returns an error here, and the finally block still
            // removes the future.
            if (res == null || !res.isSuccess()) {
                return BaseResponseUtils.buildErrorMsg("向通信中间件发送命令失败" + (res == null || res.getMsg() == null ? "" : "，" + res.getMsg()));
            }
            // This blocks the request thread for up to 10 seconds until another thread completes
            // this command's future with the result JSON.
            JSONObject result = feature.get(resultWaitSeconds, TimeUnit.SECONDS);

            RmCommandHistory rpo = new RmCommandHistory();
            rpo.setComId(comId);
            rpo.setResult((byte) 1);
            rpo.setResultTime(new Date());
            rpo.setResultText(result.toJSONString());
            rmCommandHistoryMapper.updateByPrimaryKeySelective(rpo);
            // Only open (1) and close (2) commands that carry a virtual card change the card's
            // in-use flag: open sets it true and close sets it false.
            if (param.getVcId() != null && param.getComType() != null && (param.getComType() == 1 || param.getComType() == 2)) {
                seVirtualCardMapper.updateInUse(param.getVcId(), param.getComType() == 1);
            }
            // Only the result's data member is returned. If it is absent, the content is null
            // while success stays true.
            return BaseResponseUtils.buildSuccess(result.getJSONObject("data"));
        } catch (TimeoutException e) {
            return BaseResponseUtils.buildCodeMsg(GET_RESULT_IN_ONE_MINUTE.getCode(), GET_RESULT_IN_ONE_MINUTE.getMessage());
        } catch (Exception e) {
            log.error("获取命令结果异常", e);
            return BaseResponseUtils.buildCodeMsg(GET_RESULT_ERROR.getCode(), GET_RESULT_ERROR.getMessage());
        } finally {
            // The entry is removed on every path, so the map never keeps entries for finished
            // commands.
            features.remove(comId);
        }
    }
}
