/*
 * One selectable row that links either a leave or a trace entry, with a date and two display
 * lines.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.attendance.PersonLeaveModel;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;

public class RelateLeaveOrTraceModel {

    public static final int TYPE_LEAVE = 1;
    public static final int TYPE_TRACE = 2;

    public int type;    //1是请假，2是外出
    public String date;
    public String textLine2;
    public String textLine3;

    public PersonLeaveModel.PersonLeaveBean leaveBean;
    public PersonTraceModel.PersonTraceBean traceBean;

    /**
     * Every new row starts unselected.
     */
    public boolean isSelected = false;
}
