/*
 * Builds strings of random decimal digits, such as the 4-digit tail of order numbers.
 */
package com.dy.common.util;

import java.util.concurrent.ThreadLocalRandom;

public class CreateRandom {

    /**
     * n位随机数字
     */
    public String create(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each digit is drawn separately, so leading zeros are kept, as in "0372".
            sb.append(ThreadLocalRandom.current().nextInt(10));
        }
        return sb.toString();
    }
}
