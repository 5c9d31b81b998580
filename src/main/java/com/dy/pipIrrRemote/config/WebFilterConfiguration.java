/*
 * Registers exactly one servlet filter, chosen at startup from the pipIrr.global.dev property.
 * When that property reads true (after trimming, case ignored), DevOfDataSourceNameSetFilter is
 * registered and receives the configured data source name as its dataSourceName init parameter.
 * Any other value, including a missing or blank one, registers UserTokenFilter instead. Either way
 * the filter covers every URL pattern and has order 1.
 */
package com.dy.pipIrrRemote.config;

import com.dy.common.webFilter.DevOfDataSourceNameSetFilter;
import com.dy.common.webFilter.UserTokenFilter;

import jakarta.servlet.Filter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Description: 过滤器注册配置
 *
 */
@Configuration
public class WebFilterConfiguration {

    /**
     * 读取配置参数。设置工作模式
     */
    @Value("${pipIrr.global.dev}")
    public String isDevStage;

    /**
     * Passed to the dev filter as its dataSourceName init parameter; it is not used when
     * UserTokenFilter is registered.
     */
    @Value("${pipIrr.global.dsName}")
    public String dsName;

    /**
     * 指定过滤器执行顺序
     */
    private static final int order_UserTokenFilter = 1;
    /**
     * Both order constants are 1, but this bean registers only one of the two filters, so the
     * equal values never compete with each other here.
     */
    private static final int order_DevOfDataSourceNameSetFilter = 1;

    @Bean
    public FilterRegistrationBean<? extends Filter> RegFilter(){

        FilterRegistrationBean<Filter> filterRegistrationBean =  new FilterRegistrationBean<>();
        // 根据工作模式注册不同的过滤器
        if (isDevStage != null && !isDevStage.trim().equals("") && isDevStage.trim().equalsIgnoreCase("true")) {
           //开发阶段（非生产环境）
            filterRegistrationBean.setFilter(new DevOfDataSourceNameSetFilter());
            filterRegistrationBean.addUrlPatterns("/*");
            filterRegistrationBean.addInitParameter("dataSourceName", dsName);
            filterRegistrationBean.setName("DevOfDataSourceNameSetFilter");
            filterRegistrationBean.setOrder(order_DevOfDataSourceNameSetFilter);
        } else {
            //生产运营阶段
            filterRegistrationBean.setFilter(new UserTokenFilter());
            filterRegistrationBean.addUrlPatterns("/*");
            filterRegistrationBean.setName("UserTokenFilter");
            filterRegistrationBean.setOrder(order_UserTokenFilter);
        }

        // The same registration object is returned on both branches; only its filter, name, order
        // and init parameters differ.
        return filterRegistrationBean;
    }

}
