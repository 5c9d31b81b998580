/*
 * Routes each request to its organization's data source by copying the Token header into
 * DataSourceContext.
 */
package com.dy.common.webFilter;

import com.dy.common.multiDataSource.DataSourceContext;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

/**
 * 生产阶段：请求头Token即组织标签，据此设置数据源
 */
public class UserTokenFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // With no Token header the tag is null and routing uses the default target. An unknown tag
        // also falls back to the default.
        DataSourceContext.set(((HttpServletRequest) request).getHeader("Token"));
        chain.doFilter(request, response);
    }
}
