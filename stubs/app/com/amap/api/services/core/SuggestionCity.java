/*
 * Stand-in for AMap search's suggested city (com.amap.api:search; see PoiSearch): a city where
 * the keyword has places when the searched city has none.
 */
package com.amap.api.services.core;

public class SuggestionCity {

    private final String cityName;
    private final int suggestionNum;

    public SuggestionCity(String cityName, int suggestionNum) {
        this.cityName = cityName;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }
}
