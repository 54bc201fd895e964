/*
 * Wraps a status and one DataBean holding a signature string; only data is exposed.
 */
package com.dalberio.personalcenter.model;

public class SignInfo {
    private int status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String signature;

        public String getSignature() {
            return signature;
        }
    }
}
