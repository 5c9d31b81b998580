/*
 * Exposes REST endpoints under valve that turn operator requests into commands for valve
 * controllers: open, close, timed or quantity-limited close, planned open, recharge and forced
 * close, plus listing and clearing unclosed-valve records. Each command endpoint follows one path:
 * validate the body, resolve card and water price where needed, find the controller through
 * getRtu, set comSendUrl from a per-organisation property, then branch on the controller's
 * protocol string. That branch builds a protocol-specific payload, wraps it in a Param and returns
 * whatever dealWithCommandResult gives back. Closes take card number, address and order number
 * from the unclosed record.
 */
package com.dy.pipIrrRemote.valve;

import com.alibaba.fastjson2.JSONObject;
import com.dy.common.aop.SsoAop;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.p206V1.CodeV1;
import com.dy.common.mw.protocol.p206V1.downVos.Com97Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com98Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com99Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComA0Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComA1Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComA2Vo;
import com.dy.common.mw.protocol.p206V202404.CodeV202404;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd15Vo;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd92_A2Vo;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd93_A3Vo;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd9CVo;
import com.dy.common.util.IDLongGenerator;
import com.dy.common.webUtil.BaseResponse;
import com.dy.pipIrrGlobal.command.ComSupport;
import com.dy.pipIrrGlobal.command.dto.Param;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoSe.SeClientCard;
import com.dy.pipIrrGlobal.voRm.VoUnclosedParam;
import com.dy.pipIrrGlobal.voRm.VoUnclosedValve;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;
import com.dy.pipIrrRemote.common.CommandSv;
import com.dy.pipIrrRemote.common.dto.AutomaticClose;
import com.dy.pipIrrRemote.common.dto.Card;
import com.dy.pipIrrRemote.common.dto.DtoBase;
import com.dy.pipIrrRemote.common.dto.Recharge;
import com.dy.pipIrrRemote.common.dto.ValveOpen;
import com.dy.pipIrrRemote.valve.dto.deleteUnclosedParam;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static com.dy.common.webUtil.BaseResponseUtils.*;
import static com.dy.pipIrrRemote.result.RemoteResultCode.*;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * comCode: 0x92 开阀
 * comCode: 0x93 关阀
 */
@Tag(name = "平台阀控器控制", description = "平台阀控器控制")
@RestController
@RequestMapping(path = "valve")
public class ValveCtrl extends ComSupport {
    /**
     * Used only by getUnclosedValves, to log a failed lookup together with its exception.
     */
    private static final Logger log = LoggerFactory.getLogger(ValveCtrl.class);

    /**
     * Supplies the water price, virtual cards, client cards and unclosed-valve records that the
     * endpoints check before building a command.
     */
    private final CommandSv commandSv;
    /**
     * Used only by the two close endpoints, to map the card number of an unclosed record back to a
     * virtual card id.
     */
    private final SeVirtualCardMapper seVirtualCardMapper;

    /**
     * Read from property mw.rtuCallbackUrl_rm and put on every Param as the URL that controller
     * results are sent to.
     */
    @Value("${mw.rtuCallbackUrl_rm}")
    private String rtuCallbackUrl_rm;

    /**
     * Set once by the constructor and read on every command request to find the organisation's
     * send URL.
     */
    private Environment env = null;
    /**
     * Prefix and suffix of the key mw.<orgTag>.comSendUrl; with an orgTag of ym, for example, the
     * looked-up property is mw.ym.comSendUrl.
     */
    private String pro_mw = "mw";
    private String key_mw = "comSendUrl";

    /**
     * Constructor injection, so the service, mapper and environment are all in place before any
     * request is handled.
     */
    @Autowired
    public ValveCtrl(CommandSv commandSv, SeVirtualCardMapper seVirtualCardMapper, Environment env) {
        this.commandSv = commandSv;
        this.seVirtualCardMapper = seVirtualCardMapper;
        this.env = env;
    }

    /**
     * Opens a valve on an intake. Price, controller and order number are checked before the
     * protocol branch, so a missing price is reported even when the controller is also missing.
     * Only the p206V202404 branch resolves and checks the virtual card; p206V1/p206V2 send command
     * 92 and pass on the request's vcId as given, which may be null.
     */
    @PostMapping(path = "open", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> open(@RequestBody @Valid ValveOpen valve, BindingResult bindingResult) {

        // Reports the default message of the first field error; getFieldError returns null when
        // only object-level errors exist, and then requireNonNull throws instead of building a
        // reply.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The request's vcId is optional; the p206V202404 branch falls back to the card bound to
        // the intake.
        Long intakeId = valve.getIntakeId();   // 进水口Id或取水口Id
        Long vcId = valve.getVcId();           // 进水口绑定的虚拟卡号
        Long operator = valve.getOperator();   // 操作员id

        // A fresh command id for each request, stamped on the Param so this command can be told
        // apart from others.
        Long comId = new IDLongGenerator().generate();

        // A null price ends the request before the controller is looked up.
        Double waterPrice = commandSv.getPrice();   // 水价
        if (waterPrice == null) {
            return buildErrorMsg(NO_WATER_PRICE.getMessage());
        }

        // getRtu is given the intake id and no address; a null result means no controller is
        // registered for it.
        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        // Address and protocol come from the controller record; the protocol string alone picks
        // the branch below.
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        // orgTag comes from the current data-source context, so each organisation can use its own
        // send URL. It must be set before dealWithCommandResult runs; an absent property makes
        // getProperty return null, and that null is what gets set.
        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        // The order number goes into the payload; a null here stops the request before any command
        // is built.
        String orderNo = generateOrderNo();
        if(orderNo == null) {
            return buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }

        String commandCode = null;
        if (protocol.equals("p206V202404")) {
            // With no card in the request the card bound to the intake is used, and if the intake
            // has none either the operator is asked to choose one.
            if(vcId == null){
                vcId = commandSv.getVcIdByIntakeId(intakeId);
                if(vcId == null) {
                    return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
                }
            }

            // A card id that matches no card gets the same please-select reply as a missing id.
            VoVirtualCard vc = commandSv.getVcById(vcId);
            if(vc == null){
                return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }

            // A card already marked in use blocks the open, so one card cannot drive a second open
            // valve.
            if(vc.getInUse()){  // 是否在使用
                return buildErrorMsg(IN_USE_VC_CANNOT_OPEN_VALVE.getMessage()); // 虚拟卡被使用，不能开阀
            }

            // The p206V202404 payload carries card number, money balance, water price and order
            // number; remaining water and electricity price are always sent as zero.
            commandCode = "92";
            ComCd92_A2Vo param = new ComCd92_A2Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            // The card number is stored as a non-string value and turned into text for the
            // payload.
            param.icCardNo = vc.getVcNum().toString();
            param.waterRemain = 0d;   // 剩余水量
            param.moneyRemain = vc.getMoney();   // 剩余金额
            param.waterPrice = waterPrice;  // 水价
            param.elePrice = 0d;
            param.orderNo = orderNo;

            Param myParam = new Param();
            myParam.setComId(comId);
            // Type 1 marks an open; every close-style endpoint below uses 2, while recharge and
            // forced close set no type.
            myParam.setComType((byte) 1);   // 开阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            // The reply from dealWithCommandResult becomes the HTTP response; because of
            // rollbackFor Exception, any exception it throws rolls the transaction back.
            return dealWithCommandResult(myParam);

        }else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // On the older protocols command 92 goes out with no payload object, so no card,
            // balance or price reaches the controller on this path.
            commandCode = "92";
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        }else{
            // Any protocol string other than the three handled ones ends with this error.
            return buildErrorMsg("系统暂不支持该协议");
        }

    }


    /**
     * Closes the valve still recorded as open on an intake, with command 93 for both protocol
     * families. The request needs no card: card number, controller address and order number all
     * come from the unclosed record.
     */
    @PostMapping(path = "close_intake", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> closeByIntake(@RequestBody @Valid DtoBase dtoBase, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // Only intake id and operator are read from the body.
        Long intakeId = dtoBase.getIntakeId();
        Long operator = dtoBase.getOperator();   // 操作员id
        VoUnclosedParam voUnclosedParam = null;
        // A failing lookup is caught and answered with an error message, so it does not roll the
        // transaction back.
        try {
            voUnclosedParam = commandSv.getUncloseParam(intakeId);
        } catch (Exception e) {
            return buildErrorMsg("获取未关阀信息错误");
        }
        // No unclosed record means nothing to close, which is answered as success with the
        // valve-closed message rather than as an error.
        if (voUnclosedParam == null) {
            return buildSuccess(VALVE_CLOSED.getMessage());
        }

        // The address stored with the record is used, not one looked up from the intake.
        String rtuAddr = voUnclosedParam.getRtuAddr();
        String vcNum = voUnclosedParam.getVcNum();
        // A card number that maps to no virtual card is recorded as card id 0 instead of failing
        // the request; an unknown number therefore yields vcId 0.
        Long vcId = Optional.ofNullable(seVirtualCardMapper.getVcIdByNum(vcNum)).orElse(0L);
        // The order number is read from the record rather than generated, so no order-number check
        // is needed here.
        String orderNo = voUnclosedParam.getOrderNo();

        Long comId = new IDLongGenerator().generate();

        // The controller is found by address this time, with the intake id left null.
        JSONObject job_rtu = getRtu(null, rtuAddr);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String protocol = job_rtu.getString("protocol");
        String orgTag = DataSourceContext.get();
        // Same send-URL setup as in open; there is no order-number step on the close path.
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));

        String commandCode = null;
        if (protocol.equals("p206V202404")) {

            // p206V202404 gets 93 with the stored card number and order number plus controllerType
            // and projectNo.
            commandCode = "93";
            ComCd93_A3Vo param = new ComCd93_A3Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            param.icCardNo = vcNum;
            param.orderNo = orderNo;

            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // Older protocols get 93 with no payload, mirroring open's 92.
            commandCode = "93";
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }

    }

    /**
     * Same purpose as open but with client command codes: A2 for p206V202404 and 97 for
     * p206V1/p206V2, both carrying card and balance. Unlike open, the virtual card is resolved and
     * checked first and for every protocol, before price, controller and order number.
     */
    @PostMapping(path = "open_client", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> openClient(@RequestBody @Valid ValveOpen valve, BindingResult bindingResult) {

        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = valve.getIntakeId();   // 进水口Id或取水口Id
        Long vcId = valve.getVcId();           // 进水口绑定的虚拟卡号
        Long operator = valve.getOperator();   // 操作员id

        Long comId = new IDLongGenerator().generate();

        // Card fallback to the intake's bound card, as in open, but applied to both protocol
        // families.
        if(vcId == null){
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if(vcId == null) {
                return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }

        VoVirtualCard vc = commandSv.getVcById(vcId);
        if(vc == null){
            return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }

        if(vc.getInUse()){  // 是否在使用
            // Unlike open, this reply also carries the in-use error's result code, so a caller can
            // tell it apart from other failures.
            return buildCodeMsg(IN_USE_VC_CANNOT_OPEN_VALVE.getCode(), IN_USE_VC_CANNOT_OPEN_VALVE.getMessage()); // 虚拟卡被使用，不能开阀
        }

        // Price is checked only after the card checks have passed.
        Double waterPrice = commandSv.getPrice();   // 水价
        if (waterPrice == null) {
            return buildErrorMsg(NO_WATER_PRICE.getMessage());
        }

        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        // Generated only after card, price and controller are known, so a failed earlier check
        // never uses up an order number.
        String orderNo = generateOrderNo();
        if(orderNo == null) {
            return buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }

        String commandCode = null;
        if (protocol.equals("p206V202404")) {

            // A2 reuses the ComCd92_A2Vo payload, so the body matches open's 92 and only the
            // command code differs.
            commandCode = "A2";  // 固定叫 A2
            ComCd92_A2Vo param = new ComCd92_A2Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            // Both client payloads take the card number as text.
            param.icCardNo = vc.getVcNum().toString();
            param.waterRemain = 0d;   // 剩余水量
            param.moneyRemain = vc.getMoney();   // 剩余金额
            param.waterPrice = waterPrice;  // 水价
            param.elePrice = 0d;
            param.orderNo = orderNo;

            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);   // 开阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        }else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // Command 97 carries card number, balance, price and order number, but no remaining
            // water or electricity price.
            commandCode = "97";
            Com97Vo param = new Com97Vo();
            param.icCardNo = vc.getVcNum().toString();
            param.moneyRemain = vc.getMoney();   // 剩余金额
            param.waterPrice = waterPrice;  // 水价
            param.orderNo = orderNo;

            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);   // 开阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        }else{
            return buildErrorMsg("系统暂不支持该协议");
        }

    }

    /**
     * Client counterpart of closeByIntake: the same lookup from the unclosed record, but A3 for
     * p206V202404 and 98 with a card-and-order payload for p206V1/p206V2.
     */
    @PostMapping(path = "close_client", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> closeClient(@RequestBody @Valid DtoBase dtoBase, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = dtoBase.getIntakeId();
        Long operator = dtoBase.getOperator();   // 操作员id
        VoUnclosedParam voUnclosedParam = null;
        try {
            // Exceptions from this lookup become an error reply rather than propagating.
            voUnclosedParam = commandSv.getUncloseParam(intakeId);
        } catch (Exception e) {
            return buildErrorMsg("获取未关阀信息错误");
        }
        // Nothing recorded as open is reported as success, as in closeByIntake.
        if (voUnclosedParam == null) {
            return buildSuccess(VALVE_CLOSED.getMessage());
        }

        String rtuAddr = voUnclosedParam.getRtuAddr();
        String vcNum = voUnclosedParam.getVcNum();
        // Unknown card numbers fall back to card id 0, as in closeByIntake.
        Long vcId = Optional.ofNullable(seVirtualCardMapper.getVcIdByNum(vcNum)).orElse(0L);
        String orderNo = voUnclosedParam.getOrderNo();

        Long comId = new IDLongGenerator().generate();

        JSONObject job_rtu = getRtu(null, rtuAddr);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String protocol = job_rtu.getString("protocol");
        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));

        String commandCode = null;
        if (protocol.equals("p206V202404")) {

            // A3 reuses the ComCd93_A3Vo payload of 93; only the code differs.
            commandCode = "A3";    // 固定叫 A3
            ComCd93_A3Vo param = new ComCd93_A3Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            param.icCardNo = vcNum;
            param.orderNo = orderNo;

            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // 98 sends card number and order number, where closeByIntake's 93 sends no payload on
            // these protocols.
            commandCode = "98";
            Com98Vo param = new Com98Vo();
            param.icCardNo = vcNum;
            param.orderNo = orderNo;

            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }
    }

    /**
     * 定时关阀
     *
     * @param automaticClose
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "timed_close", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> timedClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        // Sends command 99 with card, balance, price, a minute count and order number to
        // p206V1/p206V2 controllers. p206V202404 controllers are refused, but only after card,
        // price, controller and order number have all been resolved.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        // Minutes are passed through to the payload as given, with no range check in this method.
        Integer minutes = automaticClose.getMinutes();
        Long operator = automaticClose.getOperator();
        Long comId = new IDLongGenerator().generate();

        // Falls back to the intake's bound card when none is supplied.
        if(vcId== null){
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if(vcId == null) {
                return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }

        // Unlike open, no in-use check is made on the card before a timed command.
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if(vc == null){
            return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }

        // Card number and balance are read once here and copied into the payload below.
        String vcNum = vc.getVcNum().toString();
        Double moneyRemain = vc.getMoney();

        Double waterPrice = commandSv.getPrice();   // 水价
        if (waterPrice == null) {
            return buildErrorMsg(NO_WATER_PRICE.getMessage());
        }

        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        // An order number is generated even on the p206V202404 path, which is then refused.
        String orderNo = generateOrderNo();
        if(orderNo == null) {
            return buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }

        // commandCode stays null on the p206V202404 path, which returns before using it.
        String commandCode = null;
        if (protocol.equals("p206V202404")) {
            // 没有此功能
            return buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());

        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            commandCode = "99";
            Com99Vo param = new Com99Vo();
            param.setIcCardNo(vcNum);
            param.setMoneyRemain(moneyRemain); // 金额
            param.setWaterPrice(waterPrice);
            param.setMinutes(minutes);
            param.setOrderNo(orderNo);

            Param myParam = new Param();
            myParam.setComId(comId);
            // Recorded as type 2 even though the payload also carries balance and price.
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }

    }

    /**
     * Same flow as timedClose but sends A0 with a water amount instead of minutes; p206V202404 is
     * refused in the same way and at the same point.
     */
    @PostMapping(path = "quantify_close", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> quantifyClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        // Water amount is an integer passed to the payload as given.
        Integer waterAmount = automaticClose.getWaterAmount();
        Long operator = automaticClose.getOperator();
        Long comId = new IDLongGenerator().generate();

        if(vcId== null){
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if(vcId == null) {
                return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }

        VoVirtualCard vc = commandSv.getVcById(vcId);
        if(vc == null){
            return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }

        // The card number must be set, since toString is called on it here.
        String vcNum = vc.getVcNum().toString();
        Double moneyRemain = vc.getMoney();

        Double waterPrice = commandSv.getPrice();   // 水价
        if (waterPrice == null) {
            return buildErrorMsg(NO_WATER_PRICE.getMessage());
        }

        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        String orderNo = generateOrderNo();
        if(orderNo == null) {
            return buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }

        String commandCode = null;
        if (protocol.equals("p206V202404")) {
            // 没有此功能
            return buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // A0 payload: card, balance, price, water amount and order number.
            commandCode = "A0";
            ComA0Vo param = new ComA0Vo();
            param.setIcCardNo(vcNum);
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);  // 水价
            param.setWaterAmount(waterAmount);   // 水量
            param.setOrderNo(orderNo);

            Param myParam = new Param();
            myParam.setComId(comId);
            // Also recorded as a type 2 command.
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }

    }

    /**
     * 计划开阀, 定时关阀
     *
     * @param automaticClose
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "planed_open_timed_close", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> planedOpenTimedClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        // Sends A1 to p206V1/p206V2 with a planned open time split into fields plus a minute
        // limit. The time is split before any card or controller lookup, so a bad time fails
        // before anything else is checked.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        Date plannedOpenTime = automaticClose.getPlannedOpenTime();
        Integer minutes = automaticClose.getMinutes();
        Long operator = automaticClose.getOperator();   // 操作员id
        Long comId = new IDLongGenerator().generate();

        // Each field is formatted with a date conversion in the JVM default time zone and parsed
        // back; a time of 08:07 in March gives month 3 from 03, hour 8 from 08 and minute 7 from
        // 07. A null time formats as the text null, so parseInt throws NumberFormatException.
        Integer year = Integer.parseInt(String.format("%tY", plannedOpenTime));
        Integer month = Integer.parseInt(String.format("%tm", plannedOpenTime));
        Integer day = Integer.parseInt(String.format("%td", plannedOpenTime));
        Integer hour = Integer.parseInt(String.format("%tH", plannedOpenTime));
        Integer minute = Integer.parseInt(String.format("%tM", plannedOpenTime));

        // Falls back to the intake's bound card when none is supplied.
        if(vcId== null){
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if(vcId == null) {
                return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }

        // No in-use check is made on the card here either.
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if(vc == null){
            return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }

        String vcNum = vc.getVcNum().toString();
        Double moneyRemain = vc.getMoney();
        Double waterPrice = commandSv.getPrice();   // 水价
        if (waterPrice == null) {
            return buildErrorMsg(NO_WATER_PRICE.getMessage());
        }

        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        // Generated after card, price and controller are resolved.
        String orderNo = generateOrderNo();
        if(orderNo == null) {
            return buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }

        String commandCode = null;
        if (protocol.equals("p206V202404")) {
            // 没有此功能
            return buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // A1 payload: card, balance, price, minutes and the five planned-open fields.
            commandCode = "A1";
            ComA1Vo param = new ComA1Vo();
            param.setIcCardNo(vcNum);   // 虚拟卡号
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);  // 水价
            param.setMinutes(minutes);  // 定时关阀  分钟
            param.setYear(year);         // 开阀年
            param.setMonth(month);       // 开阀月
            param.setDay(day);           // 开阀日
            param.setHour(hour);         // 开阀时
            param.setMinute(minute);     // 开阀分
            param.setOrderNo(orderNo);

            Param myParam = new Param();
            myParam.setComId(comId);
            // Typed 2 even though the command also schedules an open.
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }

    }

    /**
     * 计划开阀, 定量关阀
     *
     * @param automaticClose
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "planed_open_quantify_close", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> planedOpenQuantifyClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        // Like planedOpenTimedClose but sends A2 with a water amount instead of minutes. This A2
        // uses ComA2Vo and CodeV1, unlike the p206V202404 A2 that openClient sends with a
        // different payload.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        Date plannedOpenTime = automaticClose.getPlannedOpenTime();
        Integer waterAmount = automaticClose.getWaterAmount();
        Long operator = automaticClose.getOperator();
        Long comId = new IDLongGenerator().generate();

        // Same field split as planedOpenTimedClose, done before any lookup, so a null or bad time
        // fails first.
        Integer year = Integer.parseInt(String.format("%tY", plannedOpenTime));
        Integer month = Integer.parseInt(String.format("%tm", plannedOpenTime));
        Integer day = Integer.parseInt(String.format("%td", plannedOpenTime));
        Integer hour = Integer.parseInt(String.format("%tH", plannedOpenTime));
        Integer minute = Integer.parseInt(String.format("%tM", plannedOpenTime));

        // Falls back to the intake's bound card when none is supplied.
        if(vcId== null){
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if(vcId == null) {
                return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }

        VoVirtualCard vc = commandSv.getVcById(vcId);
        if(vc == null){
            return buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }

        String vcNum = vc.getVcNum().toString();
        Double moneyRemain = vc.getMoney();
        Double waterPrice = commandSv.getPrice();   // 水价
        if (waterPrice == null) {
            return buildErrorMsg(NO_WATER_PRICE.getMessage());
        }

        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        String orgTag = DataSourceContext.get();
        comSendUrl.set(env.getProperty(pro_mw + "." + orgTag + "." + key_mw));
        String orderNo = generateOrderNo();
        if(orderNo == null) {
            return buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }

        String commandCode = null;
        if (protocol.equals("p206V202404")) {
            // 没有此功能
            return buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // The command name for A2 is looked up in the older protocol's code table through
            // CodeV1.
            commandCode = "A2";
            // ComA2Vo carries card, balance, price, water amount, the open-time fields and order
            // number.
            ComA2Vo param = new ComA2Vo();
            param.setIcCardNo(vcNum);   // 虚拟卡号
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);  // 水价
            param.setWaterAmount(waterAmount);   //水量
            param.setYear(year);         // 开阀年
            param.setMonth(month);       // 开阀月
            param.setDay(day);           // 开阀日
            param.setHour(hour);         // 开阀时
            param.setMinute(minute);     // 开阀分
            param.setOrderNo(orderNo);

            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);   // 关阀
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_rm);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);

        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }
    }

    /**
     * Lists unclosed-valve records for an operator. Any exception from the service is logged and
     * its message returned through buildException; no transaction is declared on this read.
     */
    @GetMapping(path = "/get")
    @SsoAop
    public BaseResponse<List<VoUnclosedValve>> getUnclosedValves(@RequestParam Long operator) {
        try {
            List<VoUnclosedValve> res = commandSv.getUnclosedValves(operator);
            return buildSuccess(res);
        } catch (Exception e) {
            log.error("获取未关阀记录异常", e);
            return buildException(e.getMessage());
        }
    }

    /**
     * Passes the record's controller address and card number to commandSv.addCloseTime and reports
     * success; no command is sent to a controller and the service's result is not inspected.
     * Validation errors here go through buildFail rather than buildErrorMsg.
     */
    @PostMapping(path = "deleteUnclosed", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> deleteUnclosed(@RequestBody @Valid deleteUnclosedParam po, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        commandSv.addCloseTime(po.getRtuAddr(), po.getVcNum());
        return buildSuccess();
    }

    /**
     * 充值
     *
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "recharge", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> recharge(@RequestBody @Valid Recharge po, BindingResult bindingResult) {
        // Sends recharge command 15 to a p206V202404 controller with the client card's address and
        // number plus the money and water to add. It needs no virtual card, price or order number;
        // p206V1/p206V2 are refused, and other protocols are answered through buildFail.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = po.getIntakeId();
        Long cardId = po.getCardId();
        Double chargeMoney = po.getChargeMoney();
        // Money and water amounts are both passed on as given.
        Double chargeWater = po.getChargeWater();
        Long operator = po.getOperator();

        // flowNo is 12 random digits and may start with zero, for example 004218735590.
        String flowNo = RandomStringUtils.randomNumeric(12);  // 随机流水号  12位

        Long comId = new IDLongGenerator().generate();

        // The controller is looked up before the client card, so a missing controller is reported
        // first.
        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        // A card id with no matching card ends the request before the send URL is set.
        SeClientCard seClientCard = commandSv.getClientCardByCardId(cardId);
        if (seClientCard == null) {
            return buildErrorMsg(CLIENT_CARD_NOT_EXIST.getMessage());
        }
        // Card address and number both come from the stored client card, not from the request.
        String icCardAddr = seClientCard.getCardaddr();
        String icCardNo = seClientCard.getCardnum();
        // Same key scheme as elsewhere, built inline from the data-source context.
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));

        String commandCode = null;
        if (protocol.equals("p206V202404")) {

            commandCode = "15";

            // Payload: controllerType, projectNo, card address and number, money, water and flow
            // number.
            ComCd15Vo param = new ComCd15Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            param.icCardAddr = icCardAddr;
            param.icCardNo = icCardNo;
            param.chargeMoney = chargeMoney;
            param.chargeWater = chargeWater;
            param.flowNo = flowNo;

            // No comType or vcId is set on this Param.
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
            return dealWithCommandResult(myParam);

        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {

            // 没有此功能
            return buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());

        } else {
            return buildFail("系统暂不支持该协议");
        }
    }


    /**
     * Sends command 9C naming a card address to a p206V202404 controller; p206V1/p206V2 are
     * refused and other protocols rejected. Only the controller is looked up, with no card, price
     * or order-number step.
     */
    @PostMapping(path = "forced_close", consumes = APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> forcedClose(@RequestBody @Valid Card card, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long intakeId = card.getIntakeId();
        // The card address comes straight from the request and is not checked against stored
        // cards.
        String cardAddr = card.getCardAddr();
        Long operator = card.getOperator();

        Long comId = new IDLongGenerator().generate();

        JSONObject job_rtu = getRtu(intakeId, null);
        if (job_rtu == null) {
            return buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }

        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");

        // The send URL is set only after the controller is found.
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        String commandCode = null;
        if (protocol.equals("p206V202404")) {
            // The 9C payload holds only controllerType, projectNo and the card address.
            commandCode = "9C";
            ComCd9CVo param = new ComCd9CVo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            param.icCardAddr = cardAddr;

            // As with recharge, no comType or vcId is set on this Param.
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
            return dealWithCommandResult(myParam);

        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            return buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());
        } else {
            return buildErrorMsg("系统暂不支持该协议");
        }

    }

}
