/*
 * Checks an 18-character ID number in three stages: the digit pattern, a calendar round trip on
 * the birth-date digits, and then the weighted check character.
 */
package com.lanrenia.welfareh5sdk.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 18 位居民身份证号校验：17 位数字 + 校验位（ISO 7064 MOD 11-2，可为 X），出生日期有效
 */
public class IDVerifyUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean judgeId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        // GregorianCalendar is lenient, so an impossible date rolls over instead of failing. For
        // example, month 02 day 30 becomes a March date, MONTH no longer equals 1, and the test
        // below rejects it.
        Calendar birth = new GregorianCalendar(year, month - 1, day);
        if (year < 1900 || birth.get(Calendar.MONTH) != month - 1 || birth.get(Calendar.DAY_OF_MONTH) != day
                || birth.after(new GregorianCalendar())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, mod 11, indexes CHECK_CHARS, so remainder 2
        // selects 'X'. The regex accepts only an uppercase X.
        return CHECK_CHARS.charAt(sum % 11) == id.charAt(17);
    }
}
