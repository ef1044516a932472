package com.dalrozo.attendance.ui.view.headView;

/**
  * HeadView视图点击监听
 */
public interface HeadViewClickListener {
    //left1Layout 点击监听
     void onLeft1LayoutClick();

    //left2Layout 点击监听
     void onLeft2LayoutClick();

    //right1Layout 点击监听
     void onRight1LayoutClick();

    //right2Layout 点击监听
     void onRight2LayoutClick();
}
