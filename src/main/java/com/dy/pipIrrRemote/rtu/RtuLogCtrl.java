/*
 * Lets a logged-in user fetch a valve controller's log from the RTU middleware, either as a
 * downloadable file or as lines of text. Both GET handlers get the middleware URL from the
 * inherited get2MwRequestUrl, using Environment and a fixed path. They then call a private helper
 * that adds rtuAddr as a query parameter and sends a GET through the injected RestTemplate. The
 * file handler streams the returned bytes straight into the servlet response, while the text
 * handler passes the middleware's BaseResponse through, turning some replies into errors.
 */
package com.dy.pipIrrRemote.rtu;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.rtuMw.Web2RtuMw;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URLEncoder;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping(path = "rtuLog")
public class RtuLogCtrl extends Web2RtuMw {

    private static final Logger log = LoggerFactory.getLogger(RtuLogCtrl.class);

    private Environment env;
    private RestTemplate restTemplate;

    @Autowired
    public RtuLogCtrl(Environment env, RestTemplate restTemplate) {
        this.env = env;
        this.restTemplate = restTemplate;
    }

    /**
     * @Description 阀控器日志文件下载
     */
    @SsoAop
    @GetMapping(path = "file")
    public BaseResponse<List<String>> rtuLogFile(String rtuAddr, HttpServletRequest req, HttpServletResponse rep) {
        // This fixed middleware path is combined with configuration from env to form the request
        // URL.
        String mwUrlTag = "/rtuMw/com/rtuLogFile";
        String rqUrl = get2MwRequestUrl(env, mwUrlTag);
        ServletOutputStream out = null;
        try {
            // Any exception thrown by the request, such as a RestTemplate client error, is caught
            // below and turned into an exception response.
            byte[] bytes = requestMw4File(rtuAddr, rqUrl);
            if (bytes != null && bytes.length > 0) {
                String fileReName = rtuAddr + ".log";
                // URLEncoder encodes spaces as +, so they are replaced with %20; for example,
                // rtuAddr "a b" gives a+b.log, which becomes a%20b.log.
                fileReName = URLEncoder.encode(fileReName, "UTF-8").replaceAll("\\+", "%20");
                rep.addHeader("content-type", "application/octet-stream;charset=UTF-8");
                rep.addHeader("Content-Disposition", "attachment;fileName=" + fileReName);
                // The file bytes become the HTTP response body here, and the headers above must be
                // added before the stream is written.
                out = rep.getOutputStream();
                out.write(bytes, 0, bytes == null ? 0 : bytes.length);
                out.flush();
            } else {
                // A null or empty byte array counts as a failed download.
                return BaseResponseUtils.buildError("获取文件失败");
            }
        } catch (Exception e) {
            log.error("获取阀控器日志文件出错", e);
            return BaseResponseUtils.buildException(e.getMessage());
        } finally {
            //关闭流
            if (out != null) {
                // The stream is closed in finally so that it is released on both the success path
                // and the exception path; errors while closing are swallowed.
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        // A null return follows a successful write, because the bytes are already the response
        // body.
        return null;
    }

    @SsoAop
    @GetMapping(path = "text")
    public BaseResponse<List<String>> rtuLogText(String rtuAddr) {
        String mwUrlTag = "/rtuMw/com/rtuLogText";
        String rqUrl = get2MwRequestUrl(env, mwUrlTag);
        BaseResponse<List<String>> text = requestMw4Text(rtuAddr, rqUrl);
        if (text != null) {
            // If the first line contains 控制器, it is treated as a message rather than log text and
            // is returned as an error response.
            if (text.getContent() != null && text.getContent().size() > 0 && text.getContent().get(0).contains("控制器")) {
                return BaseResponseUtils.buildErrorMsg("" + text.getContent().get(0));
            }
            return text;
        } else {
            // A null result happens when the middleware reply has no body.
            return BaseResponseUtils.buildErrorMsg("获取日志文件为null");
        }
    }

    /**
     * @return byte[]
     * @Title requestMw4File
     * @Description 请求中间件，获取文件
     */
    private byte[] requestMw4File(String rtuAddr, String mwUrl) throws Exception {
        // The result is <mwUrl>?rtuAddr=<rtuAddr>; fromHttpUrl throws IllegalArgumentException
        // unless mwUrl is a valid http or https URL.
        String post_url = UriComponentsBuilder.fromUriString(mwUrl)
                .build().toUriString();
        // 构建get方法请求url
        UriComponentsBuilder contactsUriBuilder = UriComponentsBuilder.fromHttpUrl(post_url)
                .queryParam("rtuAddr", rtuAddr);
        // 发送请求
        byte[] result = restTemplate.getForObject(contactsUriBuilder.toUriString(), byte[].class);
        // This can be null when the middleware returns no body, which rtuLogFile treats as a
        // failure.
        return result;
    }

    /**
     * @return BaseResponse<List<String>>
     * @Title requestMw4Text
     * @Description 请求中间件，获取日志文本
     */
    private BaseResponse<List<String>> requestMw4Text(final String rtuAddr, final String mwUrl) {
        String post_url = UriComponentsBuilder.fromUriString(mwUrl)
                .build().toUriString();
        // 构建get方法请求url
        UriComponentsBuilder contactsUriBuilder = UriComponentsBuilder.fromHttpUrl(post_url)
                .queryParam("rtuAddr", rtuAddr);
        // 请求头
        HttpHeaders httpHeaders = new HttpHeaders();
        // This entity has empty headers and exists only because exchange takes a request entity.
        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(httpHeaders);
        // 发送请求
        BaseResponse result = null;
        ResponseEntity<BaseResponse> responseEntity = restTemplate
                .exchange(contactsUriBuilder.toUriString(), HttpMethod.GET, httpEntity, BaseResponse.class);
        // If the body is missing, this method returns null, and rtuLogText reports that as an
        // error.
        if (responseEntity != null) {
            result = responseEntity.getBody();
        }
        return result;
    }

}
