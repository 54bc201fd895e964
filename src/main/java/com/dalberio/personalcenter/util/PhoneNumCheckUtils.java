/*
 * The whole string must be exactly eleven digits starting with 1, for example 18600000000.
 */
package com.dalberio.personalcenter.util;

public class PhoneNumCheckUtils {

    /**
     * 11位数字且以1开头
     */
    public static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }
}
