/*
 * Holds, per request thread, the organization tag that the routing data source uses to choose a
 * database.
 */
package com.dy.common.multiDataSource;

/**
 * 当前线程所用数据源（组织标签）
 */
public class DataSourceContext {

    private static final ThreadLocal<String> context = new ThreadLocal<>();

    public static void set(String dataSourceName) {
        context.set(dataSourceName);
    }

    public static String get() {
        return context.get();
    }
}
