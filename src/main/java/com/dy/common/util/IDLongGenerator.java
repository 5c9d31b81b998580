/*
 * Produces increasing long IDs from a millisecond clock, a 0 to 999 sequence and a two-digit
 * suffix, all under one class-wide lock.
 */
package com.dy.common.util;

import org.springframework.stereotype.Component;

/**
 * 递增且唯一的长整型ID：毫秒时间 + 3位序号 + 2位后缀（区分部署实例）
 */
@Component
public class IDLongGenerator {

    private static int suffix = 0;
    private static long lastMillis = 0;
    private static int seq = 0;

    public static void setSuffix(int suffix) {
        IDLongGenerator.suffix = suffix % 100;
    }

    public Long generate() {
        synchronized (IDLongGenerator.class) {
            long now = System.currentTimeMillis();
            if (now > lastMillis) {
                lastMillis = now;
                seq = 0;
            } else if (++seq > 999) {
                lastMillis++;
                seq = 0;
            }
            // Example: millis 1700000000123, seq 5 and suffix 7 give 170000000012300507.
            return (lastMillis * 1000 + seq) * 100 + suffix;
        }
    }
}
