/*
 * Copies the five display fields from MessageModel.MessageBean and adds iconRes, which stays 0
 * until the list screens set it.
 */
package com.dalrozo.attendance.ui.message;

import com.dalrozo.attendance.model.message.MessageModel;

class MessageBean extends MessageModel.MessageBean {
    int iconRes;

    MessageBean() {
    }

    MessageBean(MessageModel.MessageBean bean) {
        this.unreadCount = bean.unreadCount;
        this.latestTime = bean.latestTime;
        this.type = bean.type;
        this.textLine1 = bean.textLine1;
        this.textLine2 = bean.textLine2;

    }
}
