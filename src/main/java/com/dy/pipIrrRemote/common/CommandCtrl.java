/*
 * Exposes the paged command-history query as a GET endpoint behind the @SsoAop aspect. The query
 * object is bound from request parameters and passed to CommandSv, and the page result is wrapped
 * in a BaseResponse.
 */
package com.dy.pipIrrRemote.common;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voRm.VoCommand;
import com.dy.pipIrrRemote.common.qo.QoCommand;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "get")
public class CommandCtrl {
    private static final Logger log = LoggerFactory.getLogger(CommandCtrl.class);

    /**
     * Injected through the only constructor below.
     */
    private final CommandSv commandSv;

    @GetMapping(path = "/command_history")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoCommand>>> get(QoCommand vo) {
        // Any exception from the service is caught and logged, then returned as an exception
        // response that carries its message. Nothing is rethrown to the web layer.
        try {
            QueryResultVo<List<VoCommand>> res = this.commandSv.getCommandHistories(vo);

            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取充值记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * This is the only constructor, so Spring injects the service through it.
     */
    public CommandCtrl(final CommandSv commandSv) {
        this.commandSv = commandSv;
    }
}
