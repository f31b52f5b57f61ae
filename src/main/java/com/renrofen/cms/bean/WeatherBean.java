/*
 * Holds the weather of the user's city as nested public fields. response, now and every string can
 * be null, so callers must check each level.
 */
package com.renrofen.cms.bean;

/**
 * The weather of the user's city.
 */
public class WeatherBean {

    public String code;
    public ResponseBean response;

    public static class ResponseBean {

        public NowBean now;

        public static class NowBean {
            public String temp;
            public String text;
            public String icon;
        }
    }
}
