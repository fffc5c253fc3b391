/*
 * One carousel entry: a label and a drawable resource id, both fixed at construction. HomeActivity
 * builds five of these for ForecastAdapter.
 */
package com.weldetra.bean;

public class Forecast {

    private String cityName;
    private int cityIcon;

    public Forecast(String cityName, int cityIcon) {
        this.cityName = cityName;
        this.cityIcon = cityIcon;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityIcon() {
        return cityIcon;
    }
}
