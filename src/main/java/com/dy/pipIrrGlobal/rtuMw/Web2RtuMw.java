/*
 * Base class for code that talks to a communication middleware over HTTP. It reads the
 * organisation list, builds inner commands, resolves the middleware base URL from the Environment
 * for an organisation tag (by default the tag held in DataSourceContext), and sends GET or POST
 * calls through a RestTemplate the caller supplies. Send failures are logged and turned into a
 * null return, so callers must check for null before reading the BaseResponse.
 */
package com.dy.pipIrrGlobal.rtuMw;

import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.Command;
import com.dy.common.util.IDLongGenerator;
import com.dy.common.webUtil.BaseResponse;
import com.dy.pipIrrGlobal.util.Org;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 向组织的通信中间件发送请求。中间件网址配置为 mw.<组织标签>.webUrl
 */
public class Web2RtuMw {
    private static final Logger log = LoggerFactory.getLogger(Web2RtuMw.class);

    /**
     * Delegates to Org.readOrgs, so read or parse failures propagate as exceptions.
     */
    protected List<Org.OrgVo> get(ResourceLoader resourceLoader) throws Exception {
        return Org.readOrgs(resourceLoader);
    }

    /**
     * Each call takes a fresh id from a new IDLongGenerator; type is fixed to innerCommand and
     * code is the caller's.
     */
    protected Command createInnerCommand(String code) {
        Command com = new Command();
        com.id = new IDLongGenerator().generate().toString();
        com.type = "innerCommand";
        com.code = code;
        return com;
    }

    /**
     * 当前数据源所属组织的中间件请求网址
     */
    protected String get2MwRequestUrl(Environment env, String path) {
        return get2MwRequestUrl(env, DataSourceContext.get(), path);
    }

    protected String get2MwRequestUrl(Environment env, String orgTag, String path) {
        return env.getProperty("mw." + orgTag + ".webUrl") + path;
    }

    /**
     * Any exception, whether a connection failure or an HTTP error status that RestTemplate
     * raises, is logged with the URL and yields null.
     */
    protected BaseResponse sendPostRequest2Mw(RestTemplate restTemplate, String url, Object body) {
        try {
            return restTemplate.postForObject(url, body, BaseResponse.class);
        } catch (Exception e) {
            log.error("向通信中间件发送请求出错，" + url, e);
            return null;
        }
    }

    protected BaseResponse sendGetRequest2Mw(RestTemplate restTemplate, String url) {
        try {
            return restTemplate.getForObject(url, BaseResponse.class);
        } catch (Exception e) {
            log.error("向通信中间件发送请求出错，" + url, e);
            return null;
        }
    }

    protected BaseResponse sendGetRequest2Mw(RestTemplate restTemplate, String url, String paramName, String paramValue) {
        return sendGetRequest2Mw(restTemplate, UriComponentsBuilder.fromUriString(url)
                .queryParam(paramName, paramValue).build().toUriString());
    }
}
