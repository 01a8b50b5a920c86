/*
 * Rounds amounts to two decimals, half-up. BigDecimal.valueOf starts from the double's shortest
 * decimal string, so 2.675 becomes 2.68.
 */
package com.quavoria.ddvideo.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：保留两位小数，四舍五入
 */
public class MathUtil {

    /**
     * 保留两位小数
     */
    public static double getTwoDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 保留两位小数的金额文字，如 "59.70"
     */
    public static String getTwoDoubleString(double value) {
        // toPlainString keeps trailing zeros and avoids exponent notation, so 59.7 gives 59.70.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
