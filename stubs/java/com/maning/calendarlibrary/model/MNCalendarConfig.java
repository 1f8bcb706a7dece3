// Stand-in for the MNCalendar library (com.maning.calendarlibrary), not served by any registry: only the members this app calls.
package com.maning.calendarlibrary.model;

import android.graphics.Color;

/** The colours and the rows a MNCalendar shows. Colours are "#rrggbb" strings. */
public class MNCalendarConfig {

    private String mnCalendar_colorWeek = "#333333";
    private String mnCalendar_colorSolar = "#333333";
    private String mnCalendar_colorTodayBg = "#ffb900";
    private String mnCalendar_colorOtherMonth = "#999999";
    private boolean mnCalendar_showWeek = true;
    private boolean mnCalendar_showTitle = true;

    private MNCalendarConfig() {
    }

    public int getColorWeek() {
        return Color.parseColor(mnCalendar_colorWeek);
    }

    public int getColorSolar() {
        return Color.parseColor(mnCalendar_colorSolar);
    }

    public int getColorTodayBg() {
        return Color.parseColor(mnCalendar_colorTodayBg);
    }

    public int getColorOtherMonth() {
        return Color.parseColor(mnCalendar_colorOtherMonth);
    }

    public boolean isShowWeek() {
        return mnCalendar_showWeek;
    }

    public boolean isShowTitle() {
        return mnCalendar_showTitle;
    }

    public static class Builder {

        private final MNCalendarConfig config = new MNCalendarConfig();

        public Builder setMnCalendar_colorWeek(String color) {
            config.mnCalendar_colorWeek = color;
            return this;
        }

        public Builder setMnCalendar_colorSolar(String color) {
            config.mnCalendar_colorSolar = color;
            return this;
        }

        public Builder setMnCalendar_colorTodayBg(String color) {
            config.mnCalendar_colorTodayBg = color;
            return this;
        }

        public Builder setMnCalendar_colorOtherMonth(String color) {
            config.mnCalendar_colorOtherMonth = color;
            return this;
        }

        /** Lunar dates are not drawn by this calendar; the app passes false. */
        public Builder setMnCalendar_showLunar(boolean showLunar) {
            // The argument is ignored in this stub, so passing true draws no lunar dates either;
            // in the MNCalendar library this setting turns the lunar date under each day on or
            // off.
            return this;
        }

        public Builder setMnCalendar_showWeek(boolean showWeek) {
            config.mnCalendar_showWeek = showWeek;
            return this;
        }

        public Builder setMnCalendar_showTitle(boolean showTitle) {
            config.mnCalendar_showTitle = showTitle;
            return this;
        }

        public MNCalendarConfig build() {
            return config;
        }
    }
}
