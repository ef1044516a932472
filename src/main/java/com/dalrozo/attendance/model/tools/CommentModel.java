/*
 * Request that posts a comment's content for the item with the given id.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class CommentModel {

    /**
     * {"id":"1","content":"通过啊"}
     */


    public static class RequestModel extends BaseModel.RequestBaseModel {

        public String content;
        public String id;

    }


}
