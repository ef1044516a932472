/*
 * Empty marker interface with no methods of its own.
 */
package com.dalrozo.attendance.ui.common;

public interface SelectDataController{

}
