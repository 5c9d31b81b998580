/*
 * Exposes two GET endpoints under /monitor, both marked @SsoAop, that delegate to MonitorSv and
 * wrap the results in BaseResponse. all_intakes binds request parameters into a QueryVo and
 * returns a paged list of intakes with their online flags. rtuStatus returns the state of one RTU
 * as reported by the communication middleware. Exceptions from the service are logged and turned
 * into response objects rather than propagated to the caller.
 */
package com.dy.pipIrrRemote.monitor;

import com.dy.common.aop.SsoAop;
import com.dy.common.mw.protocol.rtuState.RtuStatus;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voPr.VoOnLineIntake;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name="监测控制", description = "监测控制")
@RestController
@RequestMapping(path = "monitor")
public class MonitorCtrl {

    //********************* 全局属性区  *****************************************

    private static final Logger log = LoggerFactory.getLogger(MonitorCtrl.class);

    /**
     * 依赖注入 业务层实体
     */
    private final MonitorSv monitorSv;


    //******************** 响应 *************************************************

    @GetMapping(path = "all_intakes")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoOnLineIntake>>> allIntakes(QueryVo qo) {
        try{
            // Middleware failures on this path are only logged inside the service, so a result is
            // still returned with the online flags loaded from the database.
            QueryResultVo<List<VoOnLineIntake>> res = monitorSv.selectOnLineIntakes(qo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("命令执行异常", e);
            // Here a failure is built as an exception response, while rtuStatus below builds an
            // error-message response.
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    @GetMapping(path = "rtuStatus")
    @SsoAop
    public BaseResponse<RtuStatus> rtuStatus(String rtuAddr) {
        try{
            RtuStatus res = monitorSv.rtuStatus(rtuAddr);
            // A null status comes back when the middleware reports that the internal command
            // failed without the service throwing; that case becomes an error message.
            if(res!=null) return BaseResponseUtils.buildSuccess(res);
            else return BaseResponseUtils.buildErrorMsg("后台系统出错，从通信中间件未得到查询结果");
        } catch (Exception e) {
            log.error("命令执行异常", e);
            return BaseResponseUtils.buildErrorMsg(e.getMessage());
        }
    }

    //******************* 构造函数 **********************************

    public MonitorCtrl(MonitorSv monitorSv) {
        // Constructor injection keeps the service reference final for the controller's lifetime.
        this.monitorSv = monitorSv;
    }
}
