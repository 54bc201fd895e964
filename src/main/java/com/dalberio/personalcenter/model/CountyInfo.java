/*
 * Holds a status and a list of counties, each a numeric regionId and a display name that
 * CountryAdapter shows.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class CountyInfo {
    private int status;
    private List<CountiesBean> counties;

    public List<CountiesBean> getCounties() {
        return counties;
    }

    public static class CountiesBean {
        private int regionId;
        private String regionName;

        public int getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }
    }
}
