/*
 * Single callback that receives each SelectDataModel event.
 */
package com.dalrozo.attendance.ui.common;

public interface SelectDataObserver {
    void onSelectDataChanged(SelectDataModel dataModel);
}
