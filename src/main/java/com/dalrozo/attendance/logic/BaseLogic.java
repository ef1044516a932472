/*
 * Base for logic classes: holds the shared image-upload URL and gives each subclass the
 * PreferencesStore instance when it is constructed.
 */
package com.dalrozo.attendance.logic;

import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.preferences.PreferencesStore;

public abstract class BaseLogic {

    /**
     * 上传图像 请求url
     */
    public final static String url_uploadImage = ServerConfig.HOST + "file/up_bases";

    protected PreferencesStore mPreferencesStore;

    protected BaseLogic() {
        mPreferencesStore = PreferencesStore.getInstance();
    }
}
