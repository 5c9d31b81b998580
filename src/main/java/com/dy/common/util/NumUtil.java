package com.dy.common.util;

public class NumUtil {

    /**
     * 是否正整数
     */
    public static boolean isPlusIntNumber(String str) {
        // Leading zeros allowed: "007" matches, "0" and "+5" do not.
        return str != null && str.matches("0*[1-9]\\d*");
    }
}
