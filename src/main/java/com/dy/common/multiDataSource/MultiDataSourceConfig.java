/*
 * Builds one routing data source at startup. Each organization returned by Org.readOrgs gets its
 * own target data source, keyed by its tag, and every connection request picks a target by the tag
 * currently stored in DataSourceContext.
 */
package com.dy.common.multiDataSource;

import com.dy.pipIrrGlobal.util.Org;

import javax.sql.DataSource;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 每个组织的数据源配置为 pipIrr.<组织标签>.datasource.url/username/password，
 * 未设置组织标签时用开发阶段的数据源 pipIrr.global.dsName
 */
@Configuration
public class MultiDataSourceConfig {

    @Bean
    public DataSource dataSource(Environment env, ResourceLoader resourceLoader) throws Exception {
        Map<Object, Object> targets = new HashMap<>();
        // Each organization must have a url property, and getRequiredProperty fails startup if it
        // is missing. Username and password may be absent.
        for (Org.OrgVo org : Org.readOrgs(resourceLoader)) {
            String pre = "pipIrr." + org.tag + ".datasource.";
            targets.put(org.tag, DataSourceBuilder.create()
                    .url(env.getRequiredProperty(pre + "url"))
                    .username(env.getProperty(pre + "username"))
                    .password(env.getProperty(pre + "password"))
                    .build());
        }
        // This is evaluated on each getConnection, so the thread's current tag picks the target. A
        // null or unmatched tag falls back to the default target.
        AbstractRoutingDataSource ds = new AbstractRoutingDataSource() {
            @Override
            protected Object determineCurrentLookupKey() {
                return DataSourceContext.get();
            }
        };
        ds.setTargetDataSources(targets);
        // The default is the organization whose tag equals pipIrr.global.dsName. If no
        // organization matches, no default is set.
        ds.setDefaultTargetDataSource(targets.get(env.getProperty("pipIrr.global.dsName")));
        // Resolves the target map and the default into the lookup tables used when routing.
        ds.afterPropertiesSet();
        return ds;
    }
}
