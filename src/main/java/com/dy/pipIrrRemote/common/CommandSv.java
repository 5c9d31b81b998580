/*
 * Holds the data-access operations behind remote valve commands and their history. These cover
 * virtual cards, the water price, client cards, command history rows and close times. Two methods
 * also ask the communication middleware for the current online terminals with inner command
 * LCD0001. Before they send it, they set the inherited comSendUrl from configuration keyed by the
 * current data source. The online list becomes a JSON array that is passed into the unclosed-valve
 * queries. The paged history query generalizes its query object into a parameter map for a count
 * query and a page query.
 */
package com.dy.pipIrrRemote.common;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.Command;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.command.ComSupport;
import com.dy.pipIrrGlobal.daoPr.PrIntakeMapper;
import com.dy.pipIrrGlobal.daoPr.PrIntakeVcMapper;
import com.dy.pipIrrGlobal.daoPr.PrWaterPriceMapper;
import com.dy.pipIrrGlobal.daoRm.RmCommandHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmOpenCloseValveLastMapper;
import com.dy.pipIrrGlobal.daoSe.SeClientCardMapper;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoRm.RmCommandHistory;
import com.dy.pipIrrGlobal.pojoSe.SeClientCard;
import com.dy.pipIrrGlobal.voRm.VoCommand;
import com.dy.pipIrrGlobal.voRm.VoRtuAndVc;
import com.dy.pipIrrGlobal.voRm.VoUnclosedParam;
import com.dy.pipIrrGlobal.voRm.VoUnclosedValve;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;
import com.dy.pipIrrRemote.common.qo.QoCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class CommandSv extends ComSupport {
    private static final Logger log = LoggerFactory.getLogger(CommandSv.class);

    private final RmCommandHistoryMapper rmCommandHistoryMapper;
    private final SeVirtualCardMapper seVirtualCardMapper;
    private final PrIntakeMapper prIntakeMapper;
    private final PrWaterPriceMapper prWaterPriceMapper;
    private final PrIntakeVcMapper prIntakeVcMapper;
    private final SeClientCardMapper seClientCardMapper;
    private RmOpenCloseValveLastMapper rmOpenCloseValveLastMapper;
    private Environment env = null;

    //拼接通信中间件命令发送地址的配置项
    private String pro_mw = "mw";
    /**
     * The property key is put together as pro_mw + "." + data source key + "." + key_mw. For
     * example, a data source key "ds1" reads mw.ds1.comSendUrl.
     */
    private String key_mw = "comSendUrl";

    @Autowired
    public CommandSv(RmCommandHistoryMapper rmCommandHistoryMapper, RmOpenCloseValveLastMapper rmOpenCloseValveLastMapper, SeVirtualCardMapper seVirtualCardMapper, PrIntakeMapper prIntakeMapper, PrWaterPriceMapper prWaterPriceMapper, PrIntakeVcMapper prIntakeVcMapper, SeClientCardMapper seClientCardMapper, Environment env) {
        this.rmCommandHistoryMapper = rmCommandHistoryMapper;
        this.rmOpenCloseValveLastMapper = rmOpenCloseValveLastMapper;
        this.seVirtualCardMapper = seVirtualCardMapper;
        this.prIntakeMapper = prIntakeMapper;
        this.prWaterPriceMapper = prWaterPriceMapper;
        this.prIntakeVcMapper = prIntakeVcMapper;
        this.seClientCardMapper = seClientCardMapper;
        this.env = env;
    }



    public VoVirtualCard getVcById(Long vcId) {
        return this.seVirtualCardMapper.getVcById(vcId);
    }

    /**
     * Passes the single price from the price mapper straight through. No default is applied when
     * it is null.
     */
    public Double getPrice() { return this.prWaterPriceMapper.getPrice();};

    /**
     * The id is read back from po after the insert, so it is non-null only if the mapper writes
     * the generated key into po.
     */
    public Long insert(RmCommandHistory po) {
        this.rmCommandHistoryMapper.insert(po);

        return po.getComId();
    }

    public Integer update(RmCommandHistory po) {
        return this.rmCommandHistoryMapper.updateByPrimaryKeySelective(po);
    }

    /**
     * Builds the online-terminal array first. It then keeps the last command id of each unclosed
     * terminal/virtual-card pair and queries the unclosed valves with both.
     */
    public List<VoUnclosedValve> getUnclosedValves(Long operator) {
        //获取在线终端RTU
        Command com = new Command();
        // Fixed id "999999999" and inner command LCD0001 ask the middleware for the online state
        // of all terminals, not of one terminal.
        com.id = "999999999";
        com.code = "LCD0001";
        com.type = "innerCommand";
        //请求mw，将com发送出去
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        JSONObject response = (JSONObject)JSON.toJSON(sendCom2Mw(com));
        JSONArray jsonArray = new JSONArray();
        // A successful reply's attachment maps address to online flag, and each entry becomes
        // {rtuAddr, isOnLine}. If the reply fails, the array stays empty and "[]" is still passed
        // to the query.
        if (response != null && response.getString("code").equals(BaseResponseUtils.CODE_SUCCESS)) { //判断返回成功
            JSONObject attachment = response.getJSONObject("content").getJSONObject("attachment");
            if (attachment != null) {
                //对对象进行遍历
                attachment.forEach((key, value) -> {
                    // 创建一个 JSONObject 对象并赋值
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rtuAddr", key);
                    jsonObject.put("isOnLine", value);
                    // 将 JSONObject 对象添加到 JSONArray 中
                    jsonArray.add(jsonObject);
                });
            }
        }
        //获取未关阀的终端，取每个终端最后一条命令的ID
        List<VoRtuAndVc> rtus = this.rmCommandHistoryMapper.getUnclosedRtus(operator);
        // Ids are quoted and joined with commas. For example, 12 and 15 give "\"12\",\"15\"" once
        // the trailing comma is cut.
        String comIds = "";
        if (rtus != null && rtus.size() > 0) {
            for (int i = 0; i < rtus.size(); i++) {
                Long comId = this.rmCommandHistoryMapper.getLastComId(rtus.get(i).getRtuAddr(), rtus.get(i).getVcNum());
                // Only positive ids are added to the list.
                if (comId > 0) {
                    comIds += "\"" + comId + "\",";
                }
            }
        }
        // 去除最后一个逗号
        if(comIds.length() > 0) {
            // This runs only when at least one id was collected. With none, the query is skipped
            // and an empty list is returned.
            comIds = comIds.substring(0, comIds.length() - 1);

            List<VoUnclosedValve> res = this.rmCommandHistoryMapper.getUnclosedValves(jsonArray.toJSONString(), comIds);

            if (res != null) {
                return res;
            }
        }
        // Callers always get a list, empty rather than null.
        return new ArrayList<>();
    }

    public Integer addCloseTime(String rtuAddr, String icCardNo) {
        return this.rmOpenCloseValveLastMapper.addCloseTime(rtuAddr, icCardNo);
    }

    public Integer updateCommandResult(RmCommandHistory po) {
        return this.rmCommandHistoryMapper.updateByPrimaryKeySelective(po);
    }

    public Long getVcIdByIntakeId(Long intakeId) {
        return this.prIntakeVcMapper.getVcIdByIntakeId(intakeId);
    }

    /**
     * Uses the same online lookup as getUnclosedValves but scopes the query to one intake. The
     * mapper result is returned as-is and may be null.
     */
    public VoUnclosedParam getUncloseParam(Long intakeId) {
        //获取在线终端RTU
        Command com = new Command();
        com.id = "999999999";
        com.code = "LCD0001";
        com.type = "innerCommand";
        //请求mw，将com发送出去
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        JSONObject response = (JSONObject)JSON.toJSON(sendCom2Mw(com));
        JSONArray jsonArray = new JSONArray();
        if (response != null && response.getString("code").equals(BaseResponseUtils.CODE_SUCCESS)) { //判断返回成功
            JSONObject attachment = response.getJSONObject("content").getJSONObject("attachment");
            if (attachment != null) {
                //对对象进行遍历
                attachment.forEach((key, value) -> {
                    // 创建一个 JSONObject 对象并赋值
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rtuAddr", key);
                    jsonObject.put("isOnLine", value);
                    // 将 JSONObject 对象添加到 JSONArray 中
                    jsonArray.add(jsonObject);
                });
            }
            System.out.println(jsonArray);
        }


        return rmCommandHistoryMapper.getUncloseParam(jsonArray.toJSONString(), intakeId);
    }

    public SeClientCard getClientCardByCardId(Long cardId) {
        return seClientCardMapper.selectByPrimaryKey(cardId);
    }

    /**
     * 根据参数获取命令历史记录
     *
     * @param query 查询条件对象
     * @return 命令历史记录
     */
    public QueryResultVo<List<VoCommand>> getCommandHistories(QoCommand query) {
        // Called before generalizing, so whatever it changes on the query object ends up in the
        // parameter map.
        query.completionTime();

        // Turns the query object into a map of its properties, which both mapper calls share.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(query);
        Long itemTotal = this.rmCommandHistoryMapper.getCommandHistoriesCount(params);

        QueryResultVo<List<VoCommand>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = query.pageSize;
        rsVo.pageCurr = query.pageCurr;
        // The count has to come before the page query. calculateAndSet gets the same params map,
        // so any paging values it puts there reach getCommandHistories.
        rsVo.calculateAndSet(itemTotal, params);

        rsVo.obj = this.rmCommandHistoryMapper.getCommandHistories(params);

        return rsVo;
    }

    public CommandSv(final RmCommandHistoryMapper rmCommandHistoryMapper, final SeVirtualCardMapper seVirtualCardMapper, final PrIntakeMapper prIntakeMapper, final PrWaterPriceMapper prWaterPriceMapper, final PrIntakeVcMapper prIntakeVcMapper, final SeClientCardMapper seClientCardMapper) {
        this.rmCommandHistoryMapper = rmCommandHistoryMapper;
        this.seVirtualCardMapper = seVirtualCardMapper;
        this.prIntakeMapper = prIntakeMapper;
        this.prWaterPriceMapper = prWaterPriceMapper;
        this.prIntakeVcMapper = prIntakeVcMapper;
        this.seClientCardMapper = seClientCardMapper;
    }


}
