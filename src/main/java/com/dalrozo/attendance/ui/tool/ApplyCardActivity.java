/*
 * Builds and submits an application that has a required description, optional photos, approvers
 * and optional copy recipients. Each photo taken with the camera or picked from
 * SupplementSelectPhotoActivity is shown in AddImageView and queued as a CompressImageTask on
 * mApplyImageUploadHelper; when a task finishes, its result is stored in picMap as a Base64sBean
 * keyed by the compressed path. On submit, a CommitApplyTask goes onto the same helper, and only
 * when that task starts does it receive the image keys and picMap, so it uses whatever
 * compressions have finished by then. The helper is created in onCreate and shut down in
 * onDestroy.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.tools.ApplyImageUploadHelper;
import com.dalrozo.attendance.logic.tools.ApplyImageUploadTaskListener;
import com.dalrozo.attendance.logic.tools.ApplyTask;
import com.dalrozo.attendance.logic.tools.CommitApplyTask;
import com.dalrozo.attendance.logic.tools.CompressImageBean;
import com.dalrozo.attendance.logic.tools.CompressImageTask;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.my.Base64sBean;
import com.dalrozo.attendance.model.tools.ApplyModel;
import com.dalrozo.attendance.ui.common.GetPhotoHelper;
import com.dalrozo.attendance.ui.common.GetPhotoListener;
import com.dalrozo.attendance.ui.view.AddImageView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApplyCardActivity extends BaseApplyActivity implements GetPhotoListener {

    /**
     * Intent extra key for a serialized ApplyModel.RequestModel that prefills the request.
     */
    public static final String DATA = "data";
    /**
     * Intent extra key for the text shown in the time label.
     */
    public static final String DESC = "desc";

    /**
     * Comes from the DATA extra or is a new empty model; reason, auditors and copy list are
     * written into it on submit.
     */
    private ApplyModel.RequestModel mData;
    private EditText mDescEdit;
    private AddImageView mAddImageView;
    private CommitApplyTask commitApplyTask;
    private GetPhotoHelper mGetPhotoHelper;
    private ApplyImageUploadHelper mApplyImageUploadHelper; //上传
    /**
     * Insertion-ordered, so entries follow the order in which compressions finished, not the order
     * the images were added.
     */
    private Map<String, Base64sBean> picMap = new LinkedHashMap<>();

    @Override
    protected void init() {
        super.init();

        // The activity is passed as the listener, so the GetPhotoListener methods below receive
        // the camera and gallery results.
        mGetPhotoHelper = new GetPhotoHelper(this, this);

        getHeadView().setTitle(R.string.shenqingbuka);

        ModuleTitleView mModuleTitleView1 = (ModuleTitleView) findViewById(R.id.activity_apply_supplement_moduletitleview1);
        mModuleTitleView1.setMainTitle(R.string.quekadian);

        ModuleTitleView mModuleTitleView2 = (ModuleTitleView) findViewById(R.id.activity_apply_supplement_moduletitleview2);
        mModuleTitleView2.setMainTitle(R.string.bukayuanyin);

        mDescEdit = (EditText) findViewById(R.id.activity_apply_supplement_desc_edit);
        mDescEdit.setHint(R.string.qingshurubukashuoming);

        mAddImageView = (AddImageView) findViewById(R.id.activity_apply_supplement_addimageview);
        mAddImageView.setOnRemoveImageListener(new AddImageView.OnRemoveImageListener() {
            @Override
            public void onRemoveImage(String path) {
                removeImageData(path);
            }
        });
        findViewById(R.id.activity_apply_leave_submit_btn).setOnClickListener(this);

        // When the extra is missing, a fresh RequestModel is used so the submit path never
        // dereferences null.
        mData = (ApplyModel.RequestModel) getIntent().getSerializableExtra(DATA);
        if (mData == null) {
            mData = new ApplyModel.RequestModel();
        }

        // 添加图片
        mAddImageView.setOnAddImageClickListener(new AddImageView.IAddImageClickListener() {
            @Override
            public void onClickAddImage() {
                Intent intent = new Intent(ApplyCardActivity.this, SupplementSelectPhotoActivity.class);

                showSelectPhotoPop(intent);
            }

        });

        TextView mTimeText = (TextView) findViewById(R.id.activity_apply_supplement_time_text);
        String timeStr = getIntent().getStringExtra(DESC);
        mTimeText.setText(timeStr);
    }

    /**
     * super.onClick runs first so the base class still handles its own views; the submit branch
     * checks for approvers before the description.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_apply_leave_submit_btn:

                if (!hasApplyUser()) {
                    ToastKit.showToast(R.string.tips_apply_person_empty);
                    return;
                }

                if (TextUtils.isEmpty(mDescEdit.getText().toString().trim())) {
                    ToastKit.showToast(R.string.qingtianxiebukashuoming);
                    return;
                }

                showLoading();

                // The check above trims, but the stored reason keeps the text as typed, including
                // surrounding spaces.
                mData.reason = mDescEdit.getText().toString();
                mData.auditorIdList = getApplyUserIdList();
                // 抄送人
                if (hasSendUser()) {
                    mData.ccList = getSendUserIdList();
                }

                commitApplyTask = new CommitApplyTask(mData, new TaskListener<BaseModel.ResponseBaseModel>() {
                    @Override
                    protected void onResponse(BaseModel.ResponseBaseModel response) {
                        dismissLoading();

                        if(response.code == 200){
                            finish();
                        }

                        showErrorMessage(response.code,response.message);
                    }
                });

                // 任务开始时把压缩过的图片数据交给提交任务
                commitApplyTask.setOnTaskStartListener(new ApplyTask.OnTaskStartListener() {
                    @Override
                    public void onTaskStart() {
                        // If no compression has finished yet, the application is committed without
                        // image data.
                        if (!picMap.isEmpty()) {
                            commitApplyTask.setPathListAndDataMap(mAddImageView.getImageKeys(), picMap);
                        }
                    }
                });

                // The helper is null only after onDestroy; then the loading indicator is cleared
                // and nothing is submitted.
                if (mApplyImageUploadHelper != null) {
                    mApplyImageUploadHelper.addTask(commitApplyTask);
                } else {
                    dismissLoading();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_supplement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so photos added and submits made during this activity's life share one
        // helper.
        mApplyImageUploadHelper = new ApplyImageUploadHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetPhotoHelper != null) {
            mGetPhotoHelper.recycle();
        }
        if (mApplyImageUploadHelper != null) {
            // Setting the field to null afterwards sends a late submit click into the
            // dismissLoading branch.
            mApplyImageUploadHelper.shutdown();
            mApplyImageUploadHelper = null;
        }
    }

    public void showSelectPhotoPop(@NonNull Intent intent) {
        mGetPhotoHelper.showSelectPhotoPop(intent);
    }

    @Override
    public void alreadyPermissions(String permission) {
        mGetPhotoHelper.startPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is forwarded, so permission results for other codes never reach the
        // photo helper.
        if (requestCode == 0) {
            mGetPhotoHelper.onRequestPermissionsResult(grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded and the helper decides whether it belongs to it.
        mGetPhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void afterOpenCamera() {
        // An empty path means no capture was recorded, so neither the view nor the cache is
        // touched.
        String imagePath = mGetPhotoHelper.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            mAddImageView.addImageData(imagePath);
            cacheImageData(imagePath);
        }
    }

    @Override
    public void afterSelectPhoto(Intent data) {
        // The "uri" extra is parsed twice, and the path of that URI serves as the cache key passed
        // to cacheImageData.
        mAddImageView.addImageData(Uri.parse(data.getStringExtra("uri")));
        cacheImageData(Uri.parse(data.getStringExtra("uri")).getPath());
    }

    /**
     * Paths already in picMap are skipped. The file name is the last segment after "/", so
     * "/sdcard/pics/a.jpg" is stored as "a.jpg" with the compressed data.
     */
    public void cacheImageData(String path) {
        if(!picMap.containsKey(path)){
            mApplyImageUploadHelper.addTask(new CompressImageTask(path, new ApplyImageUploadTaskListener<CompressImageBean>() {
                @Override
                public void onTaskFinish(CompressImageBean data) {
                    String[] fileNames = data.path.split("/");
                    LogKit.e("fileName"+" = "+fileNames[fileNames.length-1]);
                    picMap.put(data.path,new Base64sBean(fileNames[fileNames.length-1],data.data));
                }
            }));
        }
    }

    /**
     * Only the cached data is dropped; the view has already removed the thumbnail before calling
     * back.
     */
    public void removeImageData(String path) {
        picMap.remove(path);
    }
}
