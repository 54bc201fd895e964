/*
 * Holds a status and a list of cities, each a numeric regionId with its display name; CitysAdapter
 * shows the names.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class CityInfo {
    private int status;
    private List<CitiesBean> cities;

    public List<CitiesBean> getCities() {
        return cities;
    }

    public static class CitiesBean {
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
