/*
 * Answers monitoring queries by combining intake rows from the database with live RTU state from
 * the communication middleware. Each middleware call builds an internal command by code and posts
 * it to /rtuMw/com/send through helpers inherited from Web2RtuMw. The BaseResponse content is then
 * re-serialized into a Command, and the Command's param into a CommandBackParam. Intake queries
 * take one of two paths: without an online filter, the database is queried first and its rows are
 * patched with online flags. With a filter, the flags are fetched first and passed into the
 * database query as JSON. Middleware failures are only logged on the intake paths, but are thrown
 * on the RTU status path.
 */
package com.dy.pipIrrRemote.monitor;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.mw.protocol.Command;
import com.dy.common.mw.protocol.CommandBackParam;
import com.dy.common.mw.protocol.rtuState.RtuStatus;
import com.dy.common.util.DateTime;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoPr.PrIntakeMapper;
import com.dy.pipIrrGlobal.rtuMw.Web2RtuMw;
import com.dy.pipIrrGlobal.voPr.VoOnLineIntake;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class MonitorSv extends Web2RtuMw {

    //********************* 全局属性区  *****************************************

    /**
     * 本模块类日志对象
     */
    private static final Logger log = LoggerFactory.getLogger(MonitorSv.class);

    // 数据持久层映射实体
    @Autowired
    private PrIntakeMapper prIntakeMapper;

    // 注入环境变量
    @Autowired
    private Environment env;
    @Autowired
    private RestTemplate restTemplate;

    //******************* 实用函数区  ************************************************


    /**
     * 业务方法。查询符合条件的进水口，并判断其在线状态
     */
    public QueryResultVo<List<VoOnLineIntake>> selectOnLineIntakes(QueryVo vo) {
        // A null filter means rows are loaded regardless of status and their flags are filled in
        // afterwards; true or false sends the whole address-to-status map to the database query
        // through QueryVo.onLineMap.
        if(vo.getIsOnLine()==null)
            return selectIntakesIgnoreOnOffLine(vo);
        else
            return selectIntakesOnOrOffLine(vo);
    }

    /**
     * 业务方法。查询指定RTU的运行状态
     */
    public RtuStatus rtuStatus(String rtuAddr) throws Exception {
        RtuStatus rtuStatus = null;

        // The RTU address travels as the command parameter.
        Command com1 = createInnerCommand("LCD0012");
        com1.setParam(rtuAddr);
        String rqUrl = get2MwRequestUrl(env,"/rtuMw/com/send");
        BaseResponse res = sendPostRequest2Mw(restTemplate,rqUrl,com1);
        // 处理通信中间件返回的命令结果
        if(res!=null){
            if(res.isSuccess()){
                // Content arrives as a generic object, so it is re-serialized and parsed into a
                // typed Command; a null content or param makes the parsed Command or
                // CommandBackParam null.
                Command reCom = JSON.parseObject(res.getContent() == null ? null : JSON.toJSONString(res.getContent()), Command.class);
                CommandBackParam bakParam = JSON.parseObject(reCom != null&& reCom.param != null ? JSON.toJSONString(reCom.param) : null, CommandBackParam.class);
                // 对内部命令执行结果的解析
                if(bakParam!=null) {
                    // When the back param reports failure, rtuStatus stays null and the method
                    // returns null without throwing; the controller turns that into an error
                    // message.
                    if(bakParam.getSuccess()){ // 内部命令执行成功
                        if(reCom.getAttachment()==null){
                            // Success without an attachment means the middleware holds no state
                            // for this address.
                            throw new Exception("通信中间件未掌握该RTU的状态，可能该RTU未上线");
                        }
                        rtuStatus = JSON.parseObject(JSON.toJSONString(reCom.getAttachment()),RtuStatus.class);
                    }
                } else { // 内部命令执行成功 但返回结果异常
                    log.error("通信中间件返回内部命令结果中不包含CommandBackParam类型参数");
                    throw new Exception("通信中间件执行命令出错");
                }
            } else { // 内部命令执行失败
                log.error("通信中间件返回内部命令执行失败" + (res.getMsg() == null ? "" : ("，"+res.getMsg())));
                throw new Exception("通信中间件执行命令出错" + (res.getMsg() == null ? "" : ("，"+res.getMsg())));
            }
        } else {
            log.error("通信中间件返回内部命令结果为null");
            throw new Exception("通信中间件执行命令出错，返回内部命令结果为null");
        }
        return rtuStatus;
    }
    
    /**
     * 业务方法。查询符合条件的进水口，并从通信中间件获取其在线状态
     */
    private QueryResultVo<List<VoOnLineIntake>> selectIntakesIgnoreOnOffLine(QueryVo vo) {
        // The database is queried first, so the middleware is asked only about addresses on the
        // current page.
        QueryResultVo<List<VoOnLineIntake>> rsVo = queryDb(vo);
        
        // 查询终端在线状态，并对在线状态重新赋值
        if(rsVo!=null && rsVo.obj!=null && rsVo.obj.size()>0){
            // 拼接查询在线状态的RTU地址，并发命令
            String rtuAddrs = "";
            // Builds a comma-separated address list; the first flag keeps a leading comma out. For
            // example, rows with A1, B2 and C3 give "A1,B2,C3".
            boolean first = true;
            for( VoOnLineIntake rVo : rsVo.obj){
                if(first) { // 首次
                    first = false;
                    rtuAddrs = rtuAddrs + rVo.getRtuAddr();
                    continue;
                }
                rtuAddrs = rtuAddrs +","+rVo.getRtuAddr();
            }
            Command com1 = createInnerCommand("LCD0002");
            com1.setParam(rtuAddrs);
            String rqUrl = get2MwRequestUrl(env,"/rtuMw/com/send");
            BaseResponse res = sendPostRequest2Mw(restTemplate,rqUrl,com1);
            // 处理通信中间件返回的命令结果
            if(res!=null){
                if(res.isSuccess()){
                    Command reCom = JSON.parseObject(res.getContent() == null ? null : JSON.toJSONString(res.getContent()), Command.class);
                    CommandBackParam bakParam = JSON.parseObject(reCom != null&& reCom.param != null ? JSON.toJSONString(reCom.param) : null, CommandBackParam.class);
                    // 对内部命令执行结果的解析
                    if(bakParam!=null) {
                        if(bakParam.getSuccess()){ // 内部命令执行成功
                            // 对查询结果重新赋值。在线状态
                            HashMap<String,Boolean> onLineMap = JSON.parseObject(JSON.toJSONString(reCom.getAttachment()),HashMap.class);
                            // Rows whose address is absent from the returned map keep the isOnLine
                            // value loaded from the database.
                            for( VoOnLineIntake rVo : rsVo.obj) {
                                if (onLineMap.containsKey(rVo.getRtuAddr()))
                                    rVo.setIsOnLine(onLineMap.get(rVo.getRtuAddr()));
                            }
                        }
                    } else { // 内部命令执行成功 但返回结果异常
                        // On this path, middleware problems are only logged, and the database rows
                        // are still returned with their loaded flags.
                        log.error("通信中间件返回内部命令结果中不包含CommandBackParam类型参数");
                    }
                } else { // 内部命令执行失败
                    log.error("通信中间件返回内部命令执行失败" + (res.getMsg() == null ? "" : ("，"+res.getMsg())));
                }
            } else {
                log.error("通信中间件返回内部命令结果为null");
            }
        }

        return rsVo;
    }

    /**
     * 业务方法。查询符合条件的进水口，按在线或离线状态筛选
     */
    private QueryResultVo<List<VoOnLineIntake>> selectIntakesOnOrOffLine(QueryVo vo) {
        // 查询进水口在线状态
        Command com1 = createInnerCommand("LCD0001");
        // This command carries no parameter; on success its attachment is parsed as a map from RTU
        // address to online flag.
        String rqUrl = get2MwRequestUrl(env,"/rtuMw/com/send");
        BaseResponse res = sendPostRequest2Mw(restTemplate,rqUrl,com1);
        // 处理通信中间件返回的命令结果
        if(res!=null){
            if(res.isSuccess()){
                Command reCom = JSON.parseObject(res.getContent() == null ? null : JSON.toJSONString(res.getContent()), Command.class);
                CommandBackParam bakParam = JSON.parseObject(reCom != null&& reCom.param != null ? JSON.toJSONString(reCom.param) : null, CommandBackParam.class);
                // 对内部命令执行结果的解析
                if(bakParam!=null) {
                    if(bakParam.getSuccess()){ // 内部命令执行成功
                        HashMap<String,Boolean> onLineMap = JSON.parseObject(JSON.toJSONString(reCom.getAttachment()),HashMap.class);

                        // 将在线状态映射转为json数组，作为查询条件
                        JSONArray jsonArray = new JSONArray();
                        // Each entry becomes one object, in map iteration order; for example,
                        // {A1=true, B2=false} yields
                        // [{"rtuAddr":"A1","isOnLine":true},{"rtuAddr":"B2","isOnLine":false}].
                        for (Map.Entry<String, Boolean> entry : onLineMap.entrySet()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("rtuAddr", entry.getKey());
                            jsonObject.put("isOnLine", entry.getValue());
                            jsonArray.add(jsonObject);
                        }
                        // Stored on the caller's QueryVo, so queryDb includes it in the params it
                        // builds from vo.
                        vo.setOnLineMap(jsonArray.toJSONString());
                    }
                } else { // 内部命令执行成功 但返回结果异常
                    // If this step fails, onLineMap stays unset and the database query below still
                    // runs with the remaining conditions.
                    log.error("通信中间件返回内部命令结果中不包含CommandBackParam类型参数");
                }
            } else { // 内部命令执行失败
                log.error("通信中间件返回内部命令执行失败" + (res.getMsg() == null ? "" : ("，"+res.getMsg())));
            }
        } else {
            log.error("通信中间件返回内部命令结果为null");
        }
        
        // 查询数据库
        return queryDb(vo);
    }

    /**
     * 业务方法。查询数据库
     */
    private QueryResultVo<List<VoOnLineIntake>> queryDb(QueryVo vo) {
        // 转换查询参数
        Map<String,Object> params = (Map<String,Object>) PojoUtils.generalize(vo);

        // 查询符合条件的进水口总数量
        Long itemTotal = prIntakeMapper.selectIntakesCountForOnLine(params);

        // The count runs before the row query, and the page fields are copied before
        // calculateAndSet, which receives both the total and params; the row query then reuses
        // that same params map.
        QueryResultVo<List<VoOnLineIntake>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = vo.pageSize;
        rsVo.pageCurr = vo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);
        // 查询符合条件的进水口
        List<VoOnLineIntake> records = prIntakeMapper.selectIntakesForOnLine(params);

        // 返回结果
        rsVo.obj = records;

        // 特殊处理增加 时间
        // 告警信息，格式要求：描述\n告警时间yyyy-MM-dd HH:mm:ss
        for(VoOnLineIntake rVo : records){
            // Only alarms ending in a full-width comma are rewritten. The trailing comma is cut,
            // and when an alarm time exists, a newline and that time as yyyy-MM-dd HH:mm:ss are
            // appended. For example, "text，" becomes "text\n" followed by the time.
            if( rVo.getAlarm()!=null && !rVo.getAlarm().trim().equals("") && rVo.getAlarm().endsWith("，") ) { // 有报警信息
                if( rVo.getAlarmDt() !=null ) { // 有报警时间，需显示报警发生时间
                    rVo.setAlarm(rVo.getAlarm().substring(0,rVo.getAlarm().length()-1) +"\n"+ DateTime.yyyy_MM_dd_HH_mm_ss(rVo.getAlarmDt()));
                } else { // 无报警时间
                    // Without an alarm time, only the trailing comma is removed.
                    rVo.setAlarm(rVo.getAlarm().substring(0,rVo.getAlarm().length()-1));
                }
            }
        }
    
        // Records with blank alarms, or alarms that lack the trailing comma, are returned
        // unchanged.
        return rsVo;
    }


}
