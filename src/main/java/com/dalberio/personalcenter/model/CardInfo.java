/*
 * Holds a card record: an int status and one DataBean with product, device, customer, purchase and
 * contact fields, all as strings. Only data has an accessor on the outer class, while DataBean
 * offers both setters and getters.
 */
package com.dalberio.personalcenter.model;

public class CardInfo {
    /**
     * status has neither getter nor setter, so no code outside this class can read or change it.
     */
    private int status;
    private DataBean data;

    /**
     * There is no setter for data, so it stays null unless filled by reflection.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Each getter returns exactly what the matching setter stored, or null if it was never set.
     */
    public static class DataBean {
        private String productModel;
        private String deviceNumber;
        private String macAddress;
        private String customerName;
        private String customerAddress;
        private String buyTime;
        private String buyAddress;
        private String alterSaleCall;
        private String mobilePhone;

        public void setProductModel(String productModel) {
            this.productModel = productModel;
        }

        public void setDeviceNumber(String deviceNumber) {
            this.deviceNumber = deviceNumber;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setCustomerAddress(String customerAddress) {
            this.customerAddress = customerAddress;
        }

        public void setBuyTime(String buyTime) {
            this.buyTime = buyTime;
        }

        public void setBuyAddress(String buyAddress) {
            this.buyAddress = buyAddress;
        }

        public void setAlterSaleCall(String alterSaleCall) {
            this.alterSaleCall = alterSaleCall;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getProductModel() {
            return productModel;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerAddress() {
            return customerAddress;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public String getBuyAddress() {
            return buyAddress;
        }

        public String getAlterSaleCall() {
            return alterSaleCall;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }
    }
}
