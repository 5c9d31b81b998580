/*
 * Loads the organisation list, one OrgVo per entry, from a JSON file on the classpath.
 */
package com.dy.pipIrrGlobal.util;

import com.alibaba.fastjson2.JSON;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.core.io.ResourceLoader;

/**
 * 组织（每个组织一个数据库与一个通信中间件），列表在 classpath:orgs.json
 */
public class Org {

    public static class OrgVo {
        /** 组织标签，即数据源名称与配置项前缀 */
        public String tag;

        public String name;
    }

    /**
     * Reads the whole resource as UTF-8 text and parses it as a JSON array of OrgVo; the stream
     * closes even on failure, and a missing file or bad JSON throws to the caller.
     */
    public static List<OrgVo> readOrgs(ResourceLoader resourceLoader) throws Exception {
        try (InputStream in = resourceLoader.getResource("classpath:orgs.json").getInputStream()) {
            return JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), OrgVo.class);
        }
    }
}
