/*
 * Registers GenerateIdSetSuffixListener as a servlet context listener, so the servlet container
 * calls it when the web application context starts and stops.
 */
package com.dy.pipIrrRemote.config;

import com.dy.common.webListener.GenerateIdSetSuffixListener;

import jakarta.servlet.ServletContextListener;

import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Description: 监听器注册配置
 *
 */
@Configuration
public class WebListenerConfiguration {

    /**
     * 指定监听器执行顺序
     */
    private static final int order_idSetSuffix = 1;

    @Bean
    public ServletListenerRegistrationBean<? extends ServletContextListener> regSsoListener(){

        ServletListenerRegistrationBean<GenerateIdSetSuffixListener> listenerRegistrationBean =  new ServletListenerRegistrationBean<>();

        listenerRegistrationBean.setListener(new GenerateIdSetSuffixListener());
        // Order 1 places this listener ahead of any listener registered with a higher order value.
        listenerRegistrationBean.setOrder(order_idSetSuffix);

        return listenerRegistrationBean;
    }

}
