/*
 * Answer holding a status code, city and province codes and a city name, all strings with getters
 * only; nothing in the class checks statusCode.
 */
package com.renrofen.cms.bean;

/**
 * The answer of the CITY_CODE host.
 */
public class CityCode {
    private String statusCode;
    private String cityCode;
    private String provinceCode;
    private String cityName;

    public String getStatusCode() {
        return statusCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }
}
