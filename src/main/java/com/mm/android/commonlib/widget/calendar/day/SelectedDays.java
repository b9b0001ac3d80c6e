/*
 * Holds an immutable pair of CalendarDay bounds compared by value, so two instances with equal
 * first and last days are equal and hash alike. isThisWeek and isLastWeek test only the first day
 * against a day computed by CalendarUtils.
 */
package com.mm.android.commonlib.widget.calendar.day;

import com.mm.android.commonlib.widget.calendar.CalendarUtils;

import java.io.Serializable;

/**
 * A run of days from first to last, here a week from Monday to Sunday.
 */
public class SelectedDays implements Serializable {
    private static final long serialVersionUID = 1L;

    private final CalendarDay first;
    private final CalendarDay last;

    public SelectedDays(CalendarDay first, CalendarDay last) {
        this.first = first;
        this.last = last;
    }

    public CalendarDay getFirst() {
        return first;
    }

    public CalendarDay getLast() {
        return last;
    }

    public boolean isThisWeek() {
        // Only first is compared and last is ignored, so any run starting on that day counts.
        return first.equals(CalendarUtils.getMonday());
    }

    public boolean isLastWeek() {
        return first.equals(CalendarUtils.getLastWeekMonday());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectedDays)) {
            return false;
        }
        SelectedDays other = (SelectedDays) o;
        return first.equals(other.first) && last.equals(other.last);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined with the usual factor 31, so equal
        // instances always hash alike.
        return first.hashCode() * 31 + last.hashCode();
    }
}
