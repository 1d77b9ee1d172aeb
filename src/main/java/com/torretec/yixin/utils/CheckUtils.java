/*
 * Static string checks for phone numbers and passwords, plus trimming of decimal text.
 */
package com.torretec.yixin.utils;

public class CheckUtils {
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isPwd(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z0-9_]{6,16}$");
    }

    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed: "12.500" becomes "12.5"
        // and "3.00" becomes "3", while "100" keeps its zeros.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
