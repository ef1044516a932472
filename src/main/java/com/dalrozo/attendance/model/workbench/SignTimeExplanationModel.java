/*
 * Sends a signKey to ask for the explanation of one sign time, and gets it back as a single text
 * field.
 */
package com.dalrozo.attendance.model.workbench;

import com.dalrozo.attendance.model.BaseModel;

public class SignTimeExplanationModel {

    //----------------------------SignTimeExplanationRequest
    public static class SignTimeExplanationRequest extends BaseModel.RequestBaseModel {
        public String signKey;
    }

    //----------------------------SignTimeExplanationResponse
    public static class SignTimeExplanationResponse extends BaseModel.ResponseBaseModel {
        /**
         * data is not initialised, so it stays null if the response never sets it.
         */
        public SignTimeExplanationBean data;
    }

    public static class SignTimeExplanationBean {
        public String text;
    }
}
