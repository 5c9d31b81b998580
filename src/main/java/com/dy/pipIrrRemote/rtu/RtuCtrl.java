/*
 * Provides POST endpoints under rtu that send commands to the valve controller behind an intake.
 * There is one generic non-setting command, plus setters for the collection period, the server IP
 * and port, the remaining-money alarm and the battery-voltage alarm. Each handler runs in the same
 * order: reject invalid input through the BindingResult, generate a command id, and look up the
 * controller by intake id with the inherited getRtu. It then points the inherited comSendUrl at
 * the forwarding URL for the current organisation, read from Environment, and builds a Param for
 * the controller's protocol to pass to dealWithCommandResult. Protocol p206V202404 and the pair
 * p206V1/p206V2 get different payload types, and any other protocol gets a failure response.
 */
package com.dy.pipIrrRemote.rtu;

import com.alibaba.fastjson2.JSONObject;
import com.dy.common.aop.SsoAop;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.p206V1.CodeV1;
import com.dy.common.mw.protocol.p206V1.downVos.Com21Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com37Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com38Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com39Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComXyVo;
import com.dy.common.mw.protocol.p206V202404.CodeV202404;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCdXyVo;
import com.dy.common.util.IDLongGenerator;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.command.ComSupport;
import com.dy.pipIrrGlobal.command.dto.Param;
import com.dy.pipIrrRemote.common.CommandSv;
import com.dy.pipIrrRemote.common.dto.Alarm;
import com.dy.pipIrrRemote.common.dto.CollectPeriod;
import com.dy.pipIrrRemote.common.dto.CommandGet;
import com.dy.pipIrrRemote.common.dto.Domain;
import com.dy.pipIrrRemote.result.RemoteResultCode;

import jakarta.validation.Valid;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName RtuCtrl
 * @Description 通过阀控器id远程控制和设置阀控器、阀板
 */
@RestController
@RequestMapping(path = "rtu")
public class RtuCtrl extends ComSupport {

    private static final Logger log = LoggerFactory.getLogger(RtuCtrl.class);

    /**
     * mw2Web接收阀控器返回命令结果的url
     */
    @Value("${mw.rtuCallbackUrl_rm}")
    private String rtuCallbackUrl_rm;

    /**
     * Set in the constructor and used only to look up the forwarding URL under a key built from
     * pro_mw, the data-source tag and key_mw.
     */
    private Environment env = null;//环境变量
    /**
     * Together with key_mw, this forms keys of the form mw.<orgTag>.comSendUrl; for example, org
     * tag abc gives mw.abc.comSendUrl.
     */
    private String pro_mw = "mw";//多数据源的命令转发url的前缀
    private String key_mw = "comSendUrl";//命令转发url配置
    private final CommandSv commandSv;
    /**
     * Supplies the comId for each command, with a fresh id drawn on every request.
     */
    private final IDLongGenerator idLongGenerator;

    /**
     * @param commandSv       命令服务实例
     * @param idLongGenerator ID生成器
     * @param env             环境变量
     */
    @Autowired
    public RtuCtrl(final CommandSv commandSv, final IDLongGenerator idLongGenerator, final Environment env) {
        this.commandSv = commandSv;
        this.idLongGenerator = idLongGenerator;
        this.env = env;
    }

    /**
     * @param po              命令
     * @param bindingResult   参数验证结果
     * @return BaseResponse<Boolean> 结果
     * @Description 通用的非设置命令
     */
    @PostMapping(path = "common_get", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> commonGet(@RequestBody @Valid final CommandGet po, final BindingResult bindingResult) {
        // Because the BindingResult parameter directly follows the @Valid body, validation
        // failures land here instead of being thrown, and only the default message of the first
        // field error is returned to the caller.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(
                    bindingResult.getFieldError()).getDefaultMessage());
        }
        // Both ids come from the request body and are copied into Param unchanged.
        final Long intakeId = po.getIntakeId();
        final Long operator = po.getOperator();
        // The id is generated before the controller lookup, so a request for a missing controller
        // still uses up one id.
        final Long comId = idLongGenerator.generate();
        JSONObject job_rtu = getRtu(intakeId, null);
        // A null from getRtu means no controller is bound to this intake; the request ends with
        // the RTU_NOT_EXIST message before any URL or command is built.
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RemoteResultCode.RTU_NOT_EXIST.getMessage());
        }
        // The address and protocol come from the lookup result, not from the request, and the
        // protocol decides which payload class is built below.
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        //根据当前数据源，从配置文件读取相应的命令转发url
        String orgTag = DataSourceContext.get();
        // This stores the forwarding URL for the organisation of the current data source before
        // the command is handed off. If the property is absent, Environment.getProperty returns
        // null, and that null is what gets stored.
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        final String commandCode = po.getCommandCode();
        // For p206V202404, the payload carries only the inherited controllerType and projectNo.
        // The command code travels in Param, and its readable name comes from CodeV202404.
        if (protocol.equals("p206V202404")) {
            ComCdXyVo param = new ComCdXyVo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            // Each protocol branch returns whatever dealWithCommandResult produces for the Param
            // it filled.
            return dealWithCommandResult(myParam);
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            ComXyVo param = new ComXyVo();
            param.setCommandCode(commandCode);
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            // An unrecognised protocol string, for example p206V3, fails with a fixed message, and
            // nothing is sent.
            return BaseResponseUtils.buildFail("系统暂不支持该协议");
        }
    }
    /**
     * @param po              命令
     * @param bindingResult   参数验证结果
     * @return BaseResponse<Boolean> 结果
     * @Description 设置采集经过数据和采集传感器电量数据的周期
     */
    @PostMapping(path = "set_collect_period", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> setCollectPeriod(@RequestBody @Valid final CollectPeriod po, final BindingResult bindingResult) {
        // This is the same validation gate as commonGet: the first field error's message ends the
        // request.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(
                    bindingResult.getFieldError()).getDefaultMessage());
        }
        final Long intakeId = po.getIntakeId();
        final Long operator = po.getOperator();
        final Long comId = idLongGenerator.generate();
        // The lookup is by intake id, so the caller never names the controller directly.
        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RemoteResultCode.RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        //根据当前数据源，从配置文件读取相应的命令转发url
        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        // The command code comes from the request, so the caller chooses which V1 command carries
        // the period.
        final String commandCode = po.getCommandCode();
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess("");
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // The only payload value is the period in seconds from the request; every other Param
            // field is filled exactly as in commonGet.
            Com37Vo param = new Com37Vo();
            param.setSeconds(po.getSeconds());
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildFail("系统暂不支持该协议");
        }
    }
    /**
     * @param po              命令
     * @param bindingResult   参数验证结果
     * @return BaseResponse<Boolean> 结果
     * @Description 设置服务器的IP和PORT
     */
    @PostMapping(path = "set_ip_port", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> setIpPort(@RequestBody @Valid final Domain po, final BindingResult bindingResult) {
        // Invalid Domain input stops here before an id is generated or the controller is looked
        // up.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(
                    bindingResult.getFieldError()).getDefaultMessage());
        }
        final Long intakeId = po.getIntakeId();
        final Long operator = po.getOperator();
        final Long comId = idLongGenerator.generate();
        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RemoteResultCode.RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        //根据当前数据源，从配置文件读取相应的命令转发url
        String orgTag = DataSourceContext.get();
        // The forwarding URL has to be set per request because the data-source tag can differ
        // between calls.
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        final String commandCode = po.getCommandCode();
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess("");
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // The ip and port are copied straight from the Domain body; this method makes no
            // further check on them.
            Com21Vo param = new Com21Vo();
            param.setIp(po.getIp());
            param.setPort(po.getPort());
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildFail("系统暂不支持该协议");
        }
    }
    /**
     * @param po              命令
     * @param bindingResult   参数验证结果
     * @return BaseResponse<Boolean> 结果
     * @Description 设置关阀报警余额值
     */
    @PostMapping(path = "set_remain_money_alarm", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> setRemainMoneyAlarm(@RequestBody @Valid final Alarm po, final BindingResult bindingResult) {
        // This handler and setBatteryVoltAlarm share the Alarm DTO, so both go through the same
        // validation.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(
                    bindingResult.getFieldError()).getDefaultMessage());
        }
        final Long intakeId = po.getIntakeId();
        final Long operator = po.getOperator();
        final Long comId = idLongGenerator.generate();
        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RemoteResultCode.RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        //根据当前数据源，从配置文件读取相应的命令转发url
        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        final String commandCode = po.getCommandCode();
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess("");
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // Only the remaining-money threshold is read from the Alarm body; the battery field is
            // ignored here.
            Com38Vo param = new Com38Vo();
            param.setRemainMoneyAlarm(po.getRemainMoneyAlarm());
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildFail("系统暂不支持该协议");
        }
    }
    /**
     * @param po              命令
     * @param bindingResult   参数验证结果
     * @return BaseResponse<Boolean> 结果
     * @Description 设置电池报警电压
     */
    @PostMapping(path = "set_battery_volt_alarm", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> setBatteryVoltAlarm(@RequestBody @Valid final Alarm po, final BindingResult bindingResult) {
        // This is the same gate as the other handlers; the first field error's default message is
        // returned.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(
                    bindingResult.getFieldError()).getDefaultMessage());
        }
        final Long intakeId = po.getIntakeId();
        final Long operator = po.getOperator();
        final Long comId = idLongGenerator.generate();
        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RemoteResultCode.RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        //根据当前数据源，从配置文件读取相应的命令转发url
        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        final String commandCode = po.getCommandCode();
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess("");
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // Only getBatteryVoltAlarm is read, so which Alarm field matters depends on which
            // endpoint is called.
            Com39Vo param = new Com39Vo();
            param.setBatteryVoltAlarm(po.getBatteryVoltAlarm());
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            // The result of dealWithCommandResult is returned as is, the same as for the other
            // setters.
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildFail("系统暂不支持该协议");
        }
    }
}
