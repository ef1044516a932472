/*
 * Downloads an app update APK on the worker thread and reports every outcome through an
 * "APP_DOWNLOAD_RESULT" broadcast that carries the caller's downloadId, a numeric code and a
 * message. startActionUpdateApp packs the id, build code, URL and UpdateAppBean into an intent,
 * and onHandleIntent unpacks them for handleActionUpdateApp. That method first rejects builds that
 * are not newer than the installed version or than the build recorded in PreferencesStore. It then
 * downloads into dalrozo/apk under the storage directory and records the build code, the file path
 * and the update info. Codes are 0 for success and -1 to -4 for the refusal and failure cases.
 */
package com.dalrozo.attendance.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrozo.attendance.common.HttpRequestHandler;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.http.RequestType;
import com.dalrozo.attendance.common.more.FileKit;
import com.dalrozo.attendance.common.more.MD5Kit;
import com.dalrozo.attendance.common.more.VersionKit;
import com.dalrozo.attendance.model.login.UpdateAppBean;
import com.dalrozo.attendance.preferences.PreferencesStore;

import java.io.File;

public class UpdateService extends IntentService {

    private static final String ACTION_UPDATE_APP = "com.dalrozo.attendance.service.action.ACTION_UPDATE_APP";
    private static final String ACTION_UPDATE_ID = "com.dalrozo.attendance.service.extra.ACTION_UPDATE_ID";
    private static final String ACTION_UPDATE_BUILD_CODE = "com.dalrozo.attendance.service.extra.ACTION_UPDATE_BUILD_CODE";
    private static final String ACTION_UPDATE_URL = "com.dalrozo.attendance.service.extra.ACTION_UPDATE_URL";
    private static final String ACTION_UPDATE_BUILD_BEAN = "com.dalrozo.attendance.service.extra.ACTION_UPDATE_BUILD_BEAN";

    public UpdateService() {
        // The string passed to IntentService names its worker thread; requests are handled one at
        // a time on that thread.
        super("UpService");
    }

    /**
     * 开始下载
     */
    public static void startActionUpdateApp(Context context, String downloadId, int buildCode, String downloadUrl, UpdateAppBean updateAppBean) {
        // An explicit intent targets this service directly, and the extra keys match those read
        // back in onHandleIntent.
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_UPDATE_APP);
        intent.putExtra(ACTION_UPDATE_ID, downloadId);
        intent.putExtra(ACTION_UPDATE_BUILD_CODE, buildCode);
        intent.putExtra(ACTION_UPDATE_URL, downloadUrl);
        intent.putExtra(ACTION_UPDATE_BUILD_BEAN, updateAppBean);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPDATE_APP.equals(action)) {
                final String downloadId = intent.getStringExtra(ACTION_UPDATE_ID);
                // A missing build-code extra reads as 0, which sends the request down the -1
                // branch whenever the installed version code is 0 or more.
                final int buildCode = intent.getIntExtra(ACTION_UPDATE_BUILD_CODE, 0);
                final String downloadUrl = intent.getStringExtra(ACTION_UPDATE_URL);
                final UpdateAppBean updateAppBean = intent.getParcelableExtra(ACTION_UPDATE_BUILD_BEAN);
                handleActionUpdateApp(downloadId, buildCode, downloadUrl, updateAppBean);
            }
        }
    }

    private void handleActionUpdateApp(String downloadId, int buildCode, String downloadUrl, UpdateAppBean updateAppBean) {
        Intent dintent = new Intent("APP_DOWNLOAD_RESULT");
        // Setting the package limits delivery of the result broadcast to receivers inside this
        // app.
        dintent.setPackage(getPackageName());
        dintent.putExtra("downloadId", downloadId);
        PreferencesStore preferencesStore = PreferencesStore.getInstance();
        // A build that is not newer than the installed one means any APK already saved under
        // dalrozo/apk is stale. The -1 broadcast goes out first, and then every file in that folder
        // is deleted.
        if (buildCode <= VersionKit.getAppVersionCode()) {
            dintent.putExtra("code", -1);
            dintent.putExtra("msg", "更新版本低于当前版本");
            sendBroadcast(dintent);

            String dirPath = FileKit.getStorageDirectory();
            dirPath = dirPath + File.separator + "dalrozo" + File.separator + "apk";
            File dirFlie = new File(dirPath);
            if (dirFlie.exists() && dirFlie.isDirectory()) {
                File[] files = dirFlie.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            return;
        }
        // Every later path saves buildCode, the failures -3 and -4 included, so a repeat request
        // for the same build ends here with -2 and does not retry. For example, with 120 stored, a
        // request for 120 returns -2 and a request for 121 goes on.
        int storageBuid = PreferencesStore.getInstance().getAppBuildCode();
        if (buildCode <= storageBuid) {
            dintent.putExtra("code", -2);
            dintent.putExtra("msg", "已经下载的更新的app");
            sendBroadcast(dintent);
            return;
        }

        String storagePath = FileKit.getStorageDirectory();
        if (TextUtils.isEmpty(storagePath)) {
            // An empty saved path records that this build was seen but no file exists for it.
            preferencesStore.saveAppBuildCode(buildCode);
            preferencesStore.saveAppPath("");
            preferencesStore.saveAppUpdateInfo(updateAppBean);
            dintent.putExtra("code", -3);
            dintent.putExtra("msg", "存储设备未挂载，无法下载");
            sendBroadcast(dintent);
            return;
        }
        String realDir = storagePath + File.separator + "dalrozo" +
                File.separator + "apk";
        // The file name is a digest of the download URL plus ".apk", so the same URL always maps
        // to the same file name in the folder.
        String realMD5Url = MD5Kit.MD5Digest(downloadUrl);
        String realApkName = realMD5Url + ".apk";


        RequestEntity mRequestEntity = new RequestEntity(downloadUrl, RequestType.GET);
        // The expected md5 is read from updateAppBean, so the bean must be non-null when this
        // point is reached.
        String downLoadResult = HttpRequestHandler.downloadFile(mRequestEntity,
                realDir, realApkName, updateAppBean.md5);
        // An empty result from downloadFile counts as failure, and any other value is taken as the
        // saved file's path.
        if (TextUtils.isEmpty(downLoadResult)) {
            preferencesStore.saveAppBuildCode(buildCode);
            preferencesStore.saveAppPath("");
            preferencesStore.saveAppUpdateInfo(updateAppBean);
            dintent.putExtra("code", -4);
            dintent.putExtra("msg", "其他原因导致的下载失败");
            sendBroadcast(dintent);
        } else {
            // On success the path is stored alongside the build, and resetUpdateAppPopBoolean runs
            // only on this path.
            preferencesStore.saveAppBuildCode(buildCode);
            preferencesStore.saveAppPath(downLoadResult);
            preferencesStore.saveAppUpdateInfo(updateAppBean);
            preferencesStore.resetUpdateAppPopBoolean();
            dintent.putExtra("code", 0);
            dintent.putExtra("msg", "下载成功");
            dintent.putExtra("appPath", downLoadResult);
            // appPath and buildCode are added to the broadcast only for code 0.
            dintent.putExtra("buildCode", buildCode);
            sendBroadcast(dintent);
        }
    }
}
