/*
 * Registers one shared RestTemplate bean, which Spring injects wherever a RestTemplate is
 * autowired, such as MonitorSv.
 */
package com.dy.pipIrrRemote.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    @Bean
    public RestTemplate restTemplate (){
         return new RestTemplate();
    }

}
