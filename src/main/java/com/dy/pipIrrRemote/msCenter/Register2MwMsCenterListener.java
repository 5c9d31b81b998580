/*
 * Registers this application's receive URL with the communication middleware of each configured
 * organisation once the application is ready, then repeats the registration every five minutes.
 * The ready event triggers a one-second pause and then start, which checks the configured URL,
 * loads the organisations through the inherited get and schedules a Timer task. Each run of that
 * task sends one GET request per organisation, built with the inherited URL helpers.
 */
package com.dy.pipIrrRemote.msCenter;

import com.dy.pipIrrGlobal.rtuMw.Web2RtuMw;
import com.dy.pipIrrGlobal.util.Org;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 向通信中间件注册消息接收者
 */
@Component
public class Register2MwMsCenterListener extends Web2RtuMw implements ApplicationListener<ApplicationReadyEvent> {
    private static final Logger log = LoggerFactory.getLogger(Register2MwMsCenterListener.class);
    @Autowired
    private Environment env;
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    protected ResourceLoader resourceLoader;
    /** 中间间消息接收者地址*/
    @Value(value = "${mw.mwMsCenterReceiveUrl_rm}")
    protected String mwMsCenterReceiveUrl;

    /** 向中间件注册的参数名称*/
    private static final String mwParamName = "msReceiverWebUrl";

    /** 组织 */
    private List<Org.OrgVo> orgs;

    /** 定时执行器*/
    private Timer timer;
    @Override
    public void onApplicationEvent(@NonNull ApplicationReadyEvent event) {
        try {
            // start runs in the finally block, so registration is still attempted if the sleep is
            // interrupted. Errors from start are logged rather than thrown back to the event
            // publisher.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                start(event);
            }catch (Exception e){
                log.error("向通信中间件注册消息接收者出错",e);
            }
        }

    }

    private void start(ApplicationReadyEvent event) throws Exception {
        // A missing or blank URL stops setup before any timer is created.
        if(mwMsCenterReceiveUrl==null||mwMsCenterReceiveUrl.trim().equals("")){
            throw new Exception("通信中间件消息接收网址未配置");
        }
        orgs = super.get(resourceLoader);
        // With a null or empty organisation list no timer is started, and nothing is ever
        // registered.
        if(orgs!=null&&orgs.size()>0){
            timer = new Timer();
            // The first run comes after 100 ms, then one every 5 * 60 * 1000 = 300000 ms (five
            // minutes), on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    register(event);
                }
            },100, 5 * 60 * 1000);
        }
    }

    /**
     * 向各通信中间件注册消息接收者
     * @param event 项目准备就绪事件
     */
    private void register(ApplicationReadyEvent event){
        for(Org.OrgVo vo : orgs){
            // The request URL is built from env and the organisation's tag. The configured receive
            // URL is sent as the value of the msReceiverWebUrl parameter.
            String rqUrl = get2MwRequestUrl(env,vo.tag,"/rtuMw/com/registerMsReceiverWebUrl");
            sendGetRequest2Mw(restTemplate,rqUrl,mwParamName,mwMsCenterReceiveUrl);
        }
    }
}
