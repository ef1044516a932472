/*
 * One calendar day: a long date, a day number and an integer status.
 */
package com.dalrozo.attendance.model.attendance;

public class CalendarBean {
    public long date;
    public int day;
    public int status;

}
