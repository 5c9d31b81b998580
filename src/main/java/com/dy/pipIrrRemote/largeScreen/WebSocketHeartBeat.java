/*
 * Every ten seconds, builds a HEARTBEAT WebSocketMessage whose content is the current time as a
 * yyyy-MM-dd HH:mm:ss string, serializes it to JSON, and passes it to
 * WebSocketServer.sendAllMessage.
 */
package com.dy.pipIrrRemote.largeScreen;

import com.alibaba.fastjson2.JSON;
import com.dy.common.util.DateTime;
import com.dy.common.webUtil.WebSocketMessage;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class WebSocketHeartBeat {

    /**
     * The cron fires at seconds 0, 10, 20, 30, 40 and 50 of every minute, and only while Spring
     * scheduling is enabled.
     */
    @Scheduled(cron = "0/10 * * * * ?")
    public void WsHeartBeat() throws Exception {
        WebSocketServer.sendAllMessage(getHeartBeatMessage());
    }

    public static String getHeartBeatMessage(){
        WebSocketMessage vo = new WebSocketMessage();
        vo.type= "HEARTBEAT";
        vo.content= DateTime.yyyy_MM_dd_HH_mm_ss();
        return JSON.toJSONString(vo);
    }
}
