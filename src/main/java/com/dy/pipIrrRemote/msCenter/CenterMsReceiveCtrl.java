/*
 * Receives batches of JSON messages pushed by POST to msCenter/receive, adds an intake name to
 * each message that carries an intake id, and broadcasts the whole batch to every WebSocket
 * client. The Token header is handed to DataSourceContext before anything else, so the name
 * lookups made through CenterMsReceiveSv run with that selection in place. Messages are changed in
 * place in the received list, and that same list becomes the content of the broadcast message.
 */
package com.dy.pipIrrRemote.msCenter;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.util.NumUtil;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.WebSocketMessage;
import com.dy.pipIrrRemote.largeScreen.WebSocketServer;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 通信中间件消息中心推送消息接收者
 */
@Hidden
@Tag(name = "通信中间件消息中心推送消息接收者", description = "通信中间件消息中心推送消息接收者")
@RestController
@RequestMapping(path = "msCenter")
public class CenterMsReceiveCtrl {
    private static final Logger log = LoggerFactory.getLogger(CenterMsReceiveCtrl.class);

    @Autowired
    private CenterMsReceiveSv sv;

    /**
     * 接收消息中心推送来的消息
     * @param list 需要接收的消息集合
     * @param req 请求对象
     * @param rep 响应对象
     */
    @Hidden
    @PostMapping(path = "receive",consumes = "application/json")
    public BaseResponse<Boolean> receive(@RequestBody List<JSONObject> list,HttpServletRequest req, HttpServletResponse rep) {
        // 获得源地址的标识
        String token = req.getHeader("Token");
        // 修改数据库请求的数据库切换
        DataSourceContext.set(token);

        // A null or empty list skips both the enrichment and the broadcast, so nothing is sent
        // over WebSocket.
        if(list!=null&&list.size()>0){
            for(JSONObject jo : list){
                // Null entries and messages without an intakeId key are forwarded unchanged.
                if(jo!=null&&jo.containsKey("intakeId")){
                    Object intakeIdObj = jo.get("intakeId");
                    Long intakeId = null;
                    // Only a Long, or a string that NumUtil.isPlusIntNumber accepts, yields an id:
                    // for example "123" becomes 123L. Any other type leaves intakeId null, and the
                    // message is left as it is.
                    if(intakeIdObj!=null&&intakeIdObj instanceof Long){
                        intakeId = (Long)intakeIdObj;
                    }
                    else if(intakeIdObj!=null&&intakeIdObj instanceof String&&NumUtil.isPlusIntNumber(intakeIdObj.toString())){
                        intakeId = Long.parseLong(intakeIdObj.toString());
                    }
                    if(intakeId!=null){
                        // The name from the service is stored under the key intakeNum and replaces
                        // any value already there.
                        String intakeNum = sv.selectIntakeName(intakeId);
                        jo.put("intakeNum", intakeNum);
                    }
                }
            }
            sendByWebSocket(list);
        }
        // The response body is null whether or not any messages were processed.
        return null;
    }

    /**
     * 把消息利用webSocket广播出去
     * @param list 消息列表
     */
    private void sendByWebSocket(List<JSONObject> list){
        // 组织返回参数
        WebSocketMessage vo = new WebSocketMessage();
        // Serialised with fastjson2, so clients receive one object with type "JSON" whose content
        // holds the enriched list.
        vo.type = "JSON";
        vo.content = list;
        try {
            WebSocketServer.sendAllMessage(JSON.toJSONString(vo));
        }catch (Exception e){
            // A failed broadcast is only logged, and the HTTP call still completes normally.
            log.error("推送消息失败",e);
        }
    }

}
