/*
 * Lazily created single instance that wraps PhoneNumCheckUtils and inverts its result, so callers
 * test directly for an invalid mobile number.
 */
package com.dalberio.personalcenter.util;

public class Judgment {
    private static Judgment instance;

    public static Judgment getInstance() {
        if (instance == null) {
            instance = new Judgment();
        }
        return instance;
    }

    /**
     * 手机号码不合法时返回true
     */
    public boolean isNotPhoneNum(String phone) {
        return !PhoneNumCheckUtils.isPhone(phone);
    }
}
