/*
 * Starts the remote-control web service as a Spring Boot application, with scheduling, annotated
 * servlet components, AspectJ proxies and multi-data-source support switched on. Components are
 * scanned under three package roots and MyBatis mappers under the listed dao packages.
 */
package com.dy.pipIrrRemote;

import com.dy.common.multiDataSource.EnableMultiDataSource;
import com.dy.common.singleDataSource.DruidDataSourceConfig;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@ServletComponentScan // 若想把web.xml 配置中的servlet 等组件使用注解，使用该注解
@EnableAspectJAutoProxy
@EnableMultiDataSource
@ComponentScan(
    basePackages = {
        "com.dy.common",
        "com.dy.pipIrrGlobal",
        "com.dy.pipIrrRemote"
    },
    excludeFilters = {
        @ComponentScan.Filter(
            type = FilterType.ASSIGNABLE_TYPE,
            classes = DruidDataSourceConfig.class
        )
    }
)
@MapperScan(
    basePackages = {
        "com.dy.pipIrrGlobal.daoRm",
        "com.dy.pipIrrGlobal.daoPr",
        "com.dy.pipIrrGlobal.daoSe",
        "com.dy.pipIrrGlobal.daoBa",
        "com.dy.pipIrrGlobal.daoFi",
        "com.dy.pipIrrGlobal.daoAllRound",
        "com.dy.pipIrrGlobal.daoLargeScreen",
    }
)
public class PipIrrRemoteApplication {

    public static void main(String[] args) {
        // Boots the Spring context with this class as the configuration source and passes the
        // command-line arguments through.
        SpringApplication.run(PipIrrRemoteApplication.class, args);
    }

}
