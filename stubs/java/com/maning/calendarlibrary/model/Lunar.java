// Stand-in for the MNCalendar library (com.maning.calendarlibrary), not served by any registry: only the members this app calls.
package com.maning.calendarlibrary.model;

/**
 * The lunar date of a calendar cell. The app turns lunar dates off and reads nothing from it, so
 * the calendar does not compute them and passes null.
 */
public class Lunar {
}
