/*
 * Holds a status and a list of provinces, each a numeric regionId and a display name that
 * ProvincesAdapter shows; unlike the city and county models, it exposes status.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class ProvinceInfo {
    private int status;
    private List<ProvincesBean> provinces;

    public int getStatus() {
        return status;
    }

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public static class ProvincesBean {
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
