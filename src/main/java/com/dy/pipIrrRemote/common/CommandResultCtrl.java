/*
 * Receives command results that the communication middleware posts back after it runs a command.
 * It hands each result to whoever is waiting for it. The Data body is turned into a JSONObject,
 * and a smaller response is built from its nested subData, code and commandId. That response
 * completes the CompletableFuture stored under the command id in the features map inherited from
 * ComSupport. The waiting side must register its future under that id before the callback arrives.
 */
package com.dy.pipIrrRemote.common;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.dy.common.mw.protocol.Data;
import com.dy.pipIrrGlobal.command.ComSupport;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "comRes")
public class CommandResultCtrl extends ComSupport {
    private static final Logger log = LoggerFactory.getLogger(CommandResultCtrl.class);

    /**
     * 通信中间件执行命令后，回调此接口返回执行结果
     */
    @PostMapping(path = "receive", consumes = MediaType.APPLICATION_JSON_VALUE)//json
    public void receive(@RequestBody Data data) {
        // Converting the body to a JSONObject lets the nested fields be read by key without
        // knowing the concrete types inside Data.
        JSONObject job_data = (JSONObject)JSON.toJSON(data);

        //获取Command的subData
        JSONObject job_subData = job_data.getJSONObject("subData").getJSONObject("subData");
        // The waiter receives only three keys: the inner subData as "data", the command code, and
        // the command id as a string. The lookup below uses the same id as a Long.
        JSONObject job_response = new JSONObject();
        job_response.put("data", job_subData);
        job_response.put("commandCode", job_data.getString("code"));
        job_response.put("commandId", job_data.getString("commandId"));
        //根据commandId找到等待结果的CompletableFuture
        CompletableFuture<JSONObject> feature = features.get(job_data.getLong("commandId"));
        // Completing the future wakes the waiting caller with the response. An id with no entry is
        // only logged, and the result is dropped.
        if (feature != null) {
            feature.complete(job_response);
        } else {
            log.warn("未找到命令对应的等待结果，commandId：" + job_data.getString("commandId"));
        }
    }
}
