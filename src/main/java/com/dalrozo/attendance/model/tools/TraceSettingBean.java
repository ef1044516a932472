/*
 * One trace setting row: a name, a description, a numeric type and an on/off flag.
 */
package com.dalrozo.attendance.model.tools;

public class TraceSettingBean {

    public String traceSettingName;
    public String describe;

    public int type;
    public boolean isOn;
}
