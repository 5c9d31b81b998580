package com.dy.common.singleDataSource;

/**
 * 单数据源配置。本项目使用多数据源（@EnableMultiDataSource），启动类扫描时排除此类
 */
public class DruidDataSourceConfig {
}
