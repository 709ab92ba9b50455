/*
 * Checks mobile and ID numbers: regular expressions fix the shape, isDate checks the birth date,
 * and the check character of the 18-digit form is recomputed.
 */
package com.briralin.salarybarcompany.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输入检查: 手机号, 身份证号
 */
public class InputChecker {

    // 18位身份证前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 校验码, 下标为加权和除以11的余数
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 手机号: 1开头的11位数字
     */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * 身份证号: 18位(含校验码)或15位旧号, 出生日期须有效
     */
    public static boolean isIdentificationCard(String s) {
        if (s == null) return false;
        if (s.matches("\\d{15}")) {
            // Old 15-digit numbers carry the birth date as yyMMdd at positions 6 to 11, so 850715
            // becomes 19850715 before the date check. These numbers have no check character.
            return isDate("19" + s.substring(6, 12));
        }
        if (!s.matches("\\d{17}[\\dXx]")) return false;
        if (!isDate(s.substring(6, 14))) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X; a
        // lower-case x also passes through toUpperCase.
        return Character.toUpperCase(s.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    // yyyyMMdd 是否为不晚于今天的日期
    private static boolean isDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19850230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(s);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
