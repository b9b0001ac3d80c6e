/*
 * Models one weekday and its list of TimeRange entries. It also provides helpers that build a
 * blank Monday-to-Sunday week and convert a time of day to and from a "T"-prefixed HHmmss string.
 * copy duplicates the range list, so a copied schedule can be edited without touching the
 * original.
 */
package com.android.business.schedule;

import com.android.business.model.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DaySchedule extends BaseModel {
    /**
     * DayEnum
     */
    public enum Weekday {
        /**
         * Declaration order matters: createWeek maps values() index 0 to Monday through index 6 to
         * Sunday.
         */
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        Sunday
    }

    private Weekday day;

    private List<TimeRange> ranges;

    /**
     * Empty constructor
     */
    public DaySchedule() {

    }

    public Weekday getDay() {
        return day;
    }

    public void setDay(Weekday day) {
        this.day = day;
    }

    public void setRanges(List<TimeRange> ranges) {
        this.ranges = ranges;
    }

    public List<TimeRange> getRanges() {
        return ranges;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public DaySchedule copy (){
        DaySchedule obj = null;
        try {
            // The inherited clone copies the fields, and then the range list is rebuilt from
            // copied entries so the two objects share no TimeRange. If cloning is refused, the
            // exception is logged and null is returned.
            obj = (DaySchedule) super.clone();
            List<TimeRange> ranges = new ArrayList<>();
            for (TimeRange range : this.ranges){
                ranges.add(range.copy());
            }
            obj.setRanges(ranges);
            return obj;
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static List<DaySchedule> createWeek() {
        List<DaySchedule> result = new ArrayList<DaySchedule>();
        for (int i=0; i<7 ; i++) {
            DaySchedule ds = new DaySchedule();
            ds.setDay(Weekday.values()[i]);
            // Each day gets its own empty, mutable list, so ranges added to one day do not appear
            // in the others.
            ds.setRanges(new ArrayList<TimeRange>());
            result.add(ds);
        }
        return result;
    }

    public static  String formatTime(Calendar calendar){
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        // For example, 08:30:05 becomes "T083005", using 24-hour hours.
        return "T" + sdf.format(calendar.getTime());
    }

    public static Calendar parseTime(String time){
        // The first character is dropped without being checked, so any one-character prefix is
        // accepted. Only the time of day is parsed, so the date fields come from the epoch rather
        // than today. If parsing fails, a calendar set to the current moment is returned.
        String tmp = time.substring(1);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Date date = null;
        try {
            date = sdf.parse(tmp);
        }
        catch (ParseException exp){
            exp.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** Same as getDay. */
    public Weekday getWeekday() {
        return day;
    }

    /** Same as getRanges. */
    public List<TimeRange> getTimeRanges() {
        return ranges;
    }
}
