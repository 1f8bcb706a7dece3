// Stand-in for the MNCalendar library (com.maning.calendarlibrary), not served by any registry: only the members this app calls.
package com.maning.calendarlibrary.listeners;

import com.maning.calendarlibrary.model.Lunar;

import java.util.Date;

public interface OnCalendarItemClickListener {

    /** A tap on a day cell. */
    void onClick(Date date, Lunar lunar);

    /** A long press on a day cell. */
    void onLongClick(Date date);
}
