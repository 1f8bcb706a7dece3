// Stand-in for the MNCalendar library (com.maning.calendarlibrary), not served by any registry: only the members this app calls.
package com.maning.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener;
import com.maning.calendarlibrary.model.MNCalendarConfig;

import java.util.Calendar;
import java.util.Date;

/**
 * A month grid: a title with the month and arrows to the months before and after, a week row
 * starting on Sunday, and six rows of days. Days of the months around the shown one take the
 * "other month" colour; today sits on a circle in the "today" colour.
 */
public class MNCalendar extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    private MNCalendarConfig config = new MNCalendarConfig.Builder().build();
    private OnCalendarItemClickListener onCalendarItemClickListener;
    /** The first day of the shown month. */
    private final Calendar shownMonth = Calendar.getInstance();

    private LinearLayout titleRow;
    private TextView titleText;
    private TextView prevText;
    private TextView nextText;
    private LinearLayout weekRow;
    private final TextView[] dayCells = new TextView[ROWS * 7];

    public MNCalendar(Context context) {
        super(context);
        init(context);
    }

    public MNCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        prevText = newCell(context, "<", 18);
        titleText = newCell(context, "", 17);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        nextText = newCell(context, ">", 18);
        titleRow.addView(prevText, new LayoutParams(dp(48), dp(44)));
        titleRow.addView(titleText, new LayoutParams(0, dp(44), 1));
        titleRow.addView(nextText, new LayoutParams(dp(48), dp(44)));
        prevText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, -1);
                refresh();
            }
        });
        nextText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            weekRow.addView(newCell(context, name, 13), new LayoutParams(0, dp(32), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCalendarItemClickListener != null) {
                    // Lunar dates are not computed (the app turns them off).
                    onCalendarItemClickListener.onClick((Date) v.getTag(), null);
                }
            }
        };
        OnLongClickListener dayLongClick = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onCalendarItemClickListener != null) {
                    onCalendarItemClickListener.onLongClick((Date) v.getTag());
                }
                return true;
            }
        };
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                TextView cell = newCell(context, "", 15);
                cell.setOnClickListener(dayClick);
                cell.setOnLongClickListener(dayLongClick);
                LayoutParams params = new LayoutParams(0, dp(40), 1);
                params.setMargins(dp(2), dp(2), dp(2), dp(2));
                rowLayout.addView(cell, params);
                dayCells[row * 7 + col] = cell;
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        setShownMonth(new Date());
    }

    private TextView newCell(Context context, String text, int textSizeSp) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return cell;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the month of the given date. */
    public void settheStartTime(Date date) {
        setShownMonth(date);
    }

    public void setConfig(MNCalendarConfig config) {
        this.config = config;
        refresh();
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
        this.onCalendarItemClickListener = listener;
    }

    private void setShownMonth(Date date) {
        shownMonth.setTime(date);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        shownMonth.set(Calendar.HOUR_OF_DAY, 0);
        shownMonth.set(Calendar.MINUTE, 0);
        shownMonth.set(Calendar.SECOND, 0);
        shownMonth.set(Calendar.MILLISECOND, 0);
        refresh();
    }

    private void refresh() {
        int solarColor = config.getColorSolar();
        titleRow.setVisibility(config.isShowTitle() ? VISIBLE : GONE);
        titleText.setText(shownMonth.get(Calendar.YEAR) + "年" + (shownMonth.get(Calendar.MONTH) + 1) + "月");
        titleText.setTextColor(solarColor);
        prevText.setTextColor(solarColor);
        nextText.setTextColor(solarColor);

        weekRow.setVisibility(config.isShowWeek() ? VISIBLE : GONE);
        for (int i = 0; i < weekRow.getChildCount(); i++) {
            ((TextView) weekRow.getChildAt(i)).setTextColor(config.getColorWeek());
        }

        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) shownMonth.clone();
        // Back to the Sunday on or before the first of the month.
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int shownMonthIndex = shownMonth.get(Calendar.MONTH);
        for (TextView cell : dayCells) {
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setTag(day.getTime());
            boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            if (isToday) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(config.getColorTodayBg());
                cell.setBackgroundDrawable(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackgroundDrawable(null);
                cell.setTextColor(day.get(Calendar.MONTH) == shownMonthIndex ? solarColor : config.getColorOtherMonth());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
