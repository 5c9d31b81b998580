/*
 * Exposes web endpoints that issue a stored RTU upgrade task to the communication middleware,
 * force the running task to end, report the running task's progress, and export its finished RTUs
 * as Excel files. Issuing loads the task, its program and its RTU addresses through RtuUpgradeSv
 * and packs them into an UpgradeTaskVo. It posts that to a middleware URL built by the inherited
 * Web2RtuMw helpers, and marks the task executed only when the middleware reports success.
 * Progress queries and exports go through RtuUpgradeResSv, which reads the static cache held by
 * RtuUpgradeStateReceiverCtrl. Force-over tells that controller once the middleware confirms.
 */
package com.dy.pipIrrRemote.rtuUpgrage;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.dy.common.aop.SsoAop;
import com.dy.common.softUpgrade.state.UpgradeTaskVo;
import com.dy.common.springUtil.SpringContextUtil;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.pojoUg.UgRtuProgram;
import com.dy.pipIrrGlobal.pojoUg.UgRtuTask;
import com.dy.pipIrrGlobal.rtuMw.Web2RtuMw;
import com.dy.pipIrrGlobal.voUg.VoUgRtuResult4Failure;
import com.dy.pipIrrGlobal.voUg.VoUgRtuResult4Success;
import com.dy.pipIrrGlobal.voUg.VoWatch;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@Tag(name = "rtu远程升级任务", description = "rtu远程升级任务相关操作")
@RestController
@RequestMapping(path = "rtuUpgrade")
public class RtuUpgradeCtrl extends Web2RtuMw {
    private final static Logger log = LoggerFactory.getLogger(RtuUpgradeCtrl.class);
    @Autowired
    private RtuUpgradeSv sv;
    @Autowired
    private RtuUpgradeResSv resSv;
    @Autowired
    private Environment env;
    @Autowired
    private RestTemplate restTemplate;

    @Operation(summary = "下发rtu远程升级任务", description = "下发rtu远程升级任务")
    @ApiResponses(value = {@ApiResponse(
            responseCode = "0001", description = "返回操作成功与否数据（BaseResponse.content:Boolean）",
            content = @Content(mediaType = MediaType.APPLICATION_JSON_VALUE, schema = @Schema(implementation = Boolean.class))
    )})
    @GetMapping(path = "/issuedTask")
    @SsoAop
    public BaseResponse<Boolean> issuedTask(String id) {
        // A null or blank id is refused before any database lookup.
        if (id == null || id.trim().equals("")) return BaseResponseUtils.buildErrorMsg("任务id不能为空");

        UgRtuTask tpo = sv.selectTaskById(id);
        if (tpo == null) {
            return BaseResponseUtils.buildErrorMsg("任务不存在");
        } else if (tpo.isExecute == 1) {
            return BaseResponseUtils.buildErrorMsg("任务已下发，不能重复下发任务");
        }

        UgRtuProgram ppo = sv.selectProgramById(tpo.programId);
        if (ppo == null) {
            return BaseResponseUtils.buildErrorMsg("任务对应的程序不存在");
        }

        // A null or empty address list is refused, so a task is never issued without RTUs.
        List<String> taskRtuAddrs = sv.selectAllRtuAddrByTask(id);
        if (taskRtuAddrs == null || taskRtuAddrs.size() == 0) {
            return BaseResponseUtils.buildErrorMsg("任务所涉及的控制器还未设置");
        }

        // The callback URL comes from the property mw.ugCallbackUrl_rm and is handed to the
        // middleware as callbackWebUrl; a missing or blank value stops the request.
        String ugCallbackUrl_rm = env.getProperty("mw.ugCallbackUrl_rm");
        if (ugCallbackUrl_rm == null || ugCallbackUrl_rm.trim().equals("")) {
            return BaseResponseUtils.buildErrorMsg("未配置升级任务回调网址");
        }

        UpgradeTaskVo vo = new UpgradeTaskVo();
        // valueFromPo fills only the task and program fields, so the address list and callback URL
        // must be set after it.
        valueFromPo(vo, tpo, ppo);
        vo.rtuAddrList = taskRtuAddrs;
        vo.callbackWebUrl = ugCallbackUrl_rm;

        String rqUrl = get2MwRequestUrl(env, "/rtuMw/com/upgradeRtu");
        BaseResponse res = sendPostRequest2Mw(restTemplate, rqUrl, vo);
        if (res != null) {
            if (res.isSuccess()) {
                // The task is marked executed only here, after the middleware succeeds; a failure
                // or a null result leaves it unmarked.
                sv.setUpgradeTaskExecuted(id);
                return BaseResponseUtils.buildSuccess(true);
            } else {
                // The error text prefers the content, cast to String, and falls back to msg when
                // the content is null.
                String msg = res.getContent() == null ? null : (String) res.getContent();
                if (msg == null) msg = res.getMsg();
                log.error("通信中间件执行下发升级任务失败，" + msg);
                return BaseResponseUtils.buildErrorMsg("通信中间件执行失败，" + msg);
            }
        } else {
            log.error("通信中间件返回结果为null");
            return BaseResponseUtils.buildErrorMsg("通信中间件返回结果为null");
        }
    }

    @Operation(summary = "下发强制结束当前rtu远程升级任务", description = "下发强制结束当前rtu远程升级任务")
    @ApiResponses(value = {@ApiResponse(
            responseCode = "0001", description = "返回操作成功与否数据（BaseResponse.content:Boolean）",
            content = @Content(mediaType = MediaType.APPLICATION_JSON_VALUE, schema = @Schema(implementation = String.class))
    )})
    @GetMapping(path = "/forceOver")
    @SsoAop
    public BaseResponse<String> forceOver() {
        // A plain GET with no body, so it acts on whatever task the middleware is running at the
        // moment.
        String rqUrl = get2MwRequestUrl(env, "/rtuMw/com/ugForceOver");
        BaseResponse res = sendGetRequest2Mw(restTemplate, rqUrl);
        if (res != null) {
            if (res.isSuccess()) {
                // The receiver controller is notified only after the middleware confirms the
                // forced end; on failure its state is left alone.
                RtuUpgradeStateReceiverCtrl.afterMwForceOverCurUgTask();
                String msg = res.getContent() == null ? null : (String) res.getContent();
                if (msg == null) msg = res.getMsg();
                // On success the middleware's message is returned as both the message and the
                // content.
                return BaseResponseUtils.buildResult(BaseResponseUtils.CODE_SUCCESS, msg, msg);
            } else {
                String msg = res.getContent() == null ? null : (String) res.getContent();
                if (msg == null) msg = res.getMsg();
                log.error("通信中间件执行下发强制结束当前rtu远程升级任务失败：" + msg);
                return BaseResponseUtils.buildErrorMsg("通信中间件执行强制结束当前rtu远程升级任务失败：" + msg);
            }
        } else {
            log.error("通信中间件返回结果为null");
            return BaseResponseUtils.buildErrorMsg("通信中间件返回结果为null");
        }
    }

    /**
     * Copies task and program fields into the transfer object; the id becomes a string by
     * concatenation. The program bytes are Base64-encoded, so the bytes 0x01 0x02 0x03 travel as
     * "AQID". programBytes must not be null, or encodeToString throws.
     */
    private void valueFromPo(UpgradeTaskVo vo, UgRtuTask tpo, UgRtuProgram ppo) {
        vo.id = tpo.id + "";
        vo.softFileName = ppo.hexFileName;
        vo.softStoreAddr = ppo.storeRamAddr;
        vo.softStartAddr = ppo.startRamAddr;
        vo.softFileData64 = Base64.getEncoder().encodeToString(ppo.programBytes);
        vo.softBytesCalculate = ppo.programCalculateBytes;
        vo.softByteSrc16 = ppo.programCrc16;
    }

    /**
     * Acts only while the receiver cache exists: it fetches the receiver controller bean from the
     * Spring context and calls resetDemo, then demo, in that order. It carries no Operation
     * annotation, so it has no API doc entry.
     */
    @GetMapping(path = "/demoReset")
    @SsoAop
    public BaseResponse<Boolean> demoReset() {
        if (RtuUpgradeStateReceiverCtrl.cache != null) {
            RtuUpgradeStateReceiverCtrl ctrl = SpringContextUtil.getBean(RtuUpgradeStateReceiverCtrl.class);
            ctrl.resetDemo();
            ctrl.demo();
        }
        return BaseResponseUtils.buildSuccess(true);
    }

    @Operation(summary = "当前rtu远程升级任务执行状态", description = "当前rtu远程升级任务执行状态")
    @ApiResponses(value = {@ApiResponse(
            responseCode = "0001", description = "返回操作成功与否数据（BaseResponse.content:Boolean）",
            content = @Content(mediaType = MediaType.APPLICATION_JSON_VALUE, schema = @Schema(implementation = VoWatch.class))
    )})
    @GetMapping(path = "/curUpgradeState")
    @SsoAop
    public BaseResponse<QueryResultVo<VoWatch>> curUpgradeState(QueryVo qvo) {
        // When no query object arrives, the first page with 49 rows is used.
        if (qvo == null) {
            qvo = new QueryVo();
            qvo.pageCurr = 1;
            qvo.pageSize = 49;
        }

        // With no cache there is no running task to report, so an error is returned instead of an
        // empty page.
        if (RtuUpgradeStateReceiverCtrl.cache == null) {
            return BaseResponseUtils.buildErrorMsg("当前没有升级任务");
        }

        QueryResultVo<VoWatch> rsVo = resSv.curUpgradeState(qvo);
        return BaseResponseUtils.buildSuccess(rsVo);
    }

    @RequestMapping(value = "/exportUgFail", method = RequestMethod.GET)
    public void exportUgFail(HttpServletResponse response) throws Exception {
        // Headers must be set before anything is written to the output stream, because writing
        // commits the response.
        setExcelRespProp(response, "升级失败RTU列表");

        List<VoUgRtuResult4Failure> rsList = resSv.exportUgFail();

        // EasyExcel takes the header row from the VoUgRtuResult4Failure class, and doWrite writes
        // all rows into one XLSX sheet directly to the response.
        ExcelWriterBuilder write = EasyExcel.write(response.getOutputStream()).head(VoUgRtuResult4Failure.class);
        write.excelType(ExcelTypeEnum.XLSX).sheet("升级失败RTU列表").doWrite(rsList);
    }

    @RequestMapping(value = "/exportUgSuccess", method = RequestMethod.GET)
    public void exportUgSuccess(HttpServletResponse response) throws Exception {
        setExcelRespProp(response, "升级成功RTU列表");

        List<VoUgRtuResult4Success> rsList = resSv.exportUgSuccess();

        ExcelWriterBuilder write = EasyExcel.write(response.getOutputStream()).head(VoUgRtuResult4Success.class);
        write.excelType(ExcelTypeEnum.XLSX).sheet("升级成功RTU列表").doWrite(rsList);
    }

    /**
     * URLEncoder turns spaces into '+', which is then replaced by %20 so the filename* value uses
     * standard percent-encoding; "a b" becomes "a+b" and then "a%20b". Non-ASCII characters become
     * percent-encoded UTF-8 bytes, and ".xlsx" is appended after encoding.
     */
    private void setExcelRespProp(HttpServletResponse response, String rawFileName) throws UnsupportedEncodingException {
        //设置contentType为excel格式
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        //设置文件名
        String fileName = URLEncoder.encode(rawFileName, "UTF-8").replaceAll("\\+", "%20");
        //设置Header
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
    }
}
