package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Location the server found for an IP address; names in the asked language, ASCII names always. */
public class LocationBean {
    private Country country;
    private List<Subdivisions> subdivisions;
    private City city;
    private District district;

    public Country getCountry() {
        return country;
    }

    public List<Subdivisions> getSubdivisions() {
        return subdivisions;
    }

    public City getCity() {
        return city;
    }

    public District getDistrict() {
        return district;
    }

    public static class Place {
        private String name;
        @SerializedName("asci_name")
        private String asciName;
        @SerializedName("geo_name_id")
        private long geoNameId;

        public String getName() {
            return name;
        }

        public String getASCIName() {
            return asciName;
        }

        public long getGeoNameID() {
            return geoNameId;
        }
    }

    public static class Country extends Place {
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class Subdivisions extends Place {
    }

    public static class City extends Place {
    }

    public static class District extends Place {
    }
}
