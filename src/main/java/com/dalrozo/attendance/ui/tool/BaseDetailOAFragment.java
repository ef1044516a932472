/*
 * Builds the shared detail page for an approval request from the detail bean and id the host
 * activity puts in the fragment's arguments. The page has rows for time, applicant, reviewer and
 * copied users, a list of annotation rows, a status stamp, and three bottom action bars. setData
 * fills the rows and makes a first pass on bar visibility, then newSetData redoes the bars for
 * status 2 according to the subclass's getPerspective. A bar click opens an ApplyAnswerDialog with
 * a type from 0 to 3, and its confirm button sends the matching ToolsLogic request. A 200 reply
 * asks the host BaseDetailOAActivity to load the detail again.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.dialog.ApplyAnswerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseDetailOAFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys filled by BaseDetailOAActivity.setData: DATA holds the Parcelable detail bean,
     * and ID holds the request id that every ToolsLogic call receives.
     */
    public static final String DATA = "data";
    public static final String ID = "ID";
    /**
     * 0x0B is 11, the request code that BaseDetailOAActivity.onActivityResult checks before
     * reloading.
     */
    public static final int REQUEST_COMMENT_CODE = 0x0B;

    protected View mRootView;
    protected ToolsLogic mToolsLogic; //页面所有网络请求
    protected String mId;
    protected LinearLayout mContentLayout;
    protected View mCCBottomView;
    protected View mManagerBottomView;
    protected View mMyBottomView;
    protected SimpleDateFormat mMinuteDateFormat;//用于显示时分
    protected SimpleDateFormat mDayDateFormat; //用于显示年月日
    protected ApplyDetailModel.DetailDataBean mDetailDataBean;

    protected ImageView mStatusImage;

    protected LinearLayout mPostilContentLayout;
    /**
     * A new instance replaces this on each click, so the dialog listener and the response
     * listeners always act on the latest dialog.
     */
    private ApplyAnswerDialog<ApplyDetailModel.DetailDataBean> mApplyAnswerDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_base_apply, container, false);
        // Arguments must be present. Without a DATA entry, initView never runs, so no click
        // listeners are wired and the view fields stay null.
        mDetailDataBean = getArguments().getParcelable(DATA);
        mId = getArguments().getString(ID);
        if (mDetailDataBean != null) {
            initView();
            // setData must run before newSetData, because for status 2 newSetData overrides the
            // bar visibility that setData chose.
            setData(mDetailDataBean);
            newSetData(mDetailDataBean);
        }
        return mRootView;
    }


    protected void initView() {
        // Both formats fix Locale.CHINA so their output does not follow the device locale. The
        // minute format renders annotation times in getPosilView.
        mMinuteDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
        mDayDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_base_apply_content_layout);
        mManagerBottomView = mRootView.findViewById(R.id.layout_base_apply_manager_bottom_layout);
        mCCBottomView = mRootView.findViewById(R.id.layout_base_apply_bottom_cc_text);
        mStatusImage = (ImageView) mRootView.findViewById(R.id.layout_base_apply_status_image);
        mMyBottomView = mRootView.findViewById(R.id.layout_base_apply_my_bottom_layout);
        // Every bottom-bar button sends its clicks to onClick, which tells them apart by view id.
        mRootView.findViewById(R.id.layout_base_apply_bottom_text1).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_base_apply_bottom_text2).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_base_apply_bottom_text3).setOnClickListener(this);
        mCCBottomView.setOnClickListener(this);
        mRootView.findViewById(R.id.layout_base_apply_bottom_my_text_1).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_base_apply_bottom_my_text_2).setOnClickListener(this);

        // getPosilView builds the annotation rows, and setData appends them to this layout.
        mPostilContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_base_apply_postil_content_layout);
        mToolsLogic = new ToolsLogic();
    }

    /**
     * 设置item数据
     *
     * @param layoutContentId int 父Layout Id
     * @param layoutHintId    int hint Id
     * @param title           CharSequence 标题
     * @param content         CharSequence 内容
     * @param hint            CharSequence 提示
     * @param isShowEdit      boolean 是否显示 编辑
     * @param titleWidth      float title 宽度
     */
    protected void setItemData(int layoutContentId, int layoutHintId, CharSequence title, CharSequence content, CharSequence hint, boolean isShowEdit, float titleWidth) {
        // hasHint is true when the hint is empty, so the styled branch runs only for a non-empty
        // hint.
        boolean hasHint = TextUtils.isEmpty(hint);
        if (!hasHint) {
            // Content and hint are joined by a newline. The first content.length() characters get
            // 14sp in color_black_1, and the rest, newline included, get 12sp in color_black_3.
            // For example, content "2h" with hint "xyz" gives "2h\nxyz" with spans [0,2) and
            // [2,6).
            hint = content + "\n" + hint;
            SpannableString msp = new SpannableString(hint);
            msp.setSpan(new AbsoluteSizeSpan(14, true), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(MainApplication.getApp().getResources().getColor(R.color.color_black_1))
                    , 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(12, true), content.length(), hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(MainApplication.getApp().getResources().getColor(R.color.color_black_3))
                    , content.length(), hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setItemData(layoutContentId, title, msp, isShowEdit, false, titleWidth);
        } else {
            setItemData(layoutContentId, title, content, isShowEdit, false, titleWidth);
        }
    }

    protected void setItemData(int layoutId, CharSequence title, CharSequence content, boolean isShowEdit, float titleWidth) {
        setItemData(layoutId, title, content, isShowEdit, false, titleWidth);
    }

    /**
     * Looks the row up in the fragment root and returns it so callers can adjust it further. An
     * unknown id gives a null view, which the worker below skips.
     */
    protected View setItemData(int layoutId, CharSequence title, CharSequence content, boolean isShowEdit, boolean isHintText, float titleWidth) {
        View view = mRootView.findViewById(layoutId);
        setItemData(view, layoutId, title, content, isShowEdit, isHintText, titleWidth);
        return view;
    }

    protected void setItemData(View view, int layoutId, CharSequence title, CharSequence content, boolean isShowEdit, float titleWidth) {
        setItemData(view, layoutId, title, content, isShowEdit, false, titleWidth);
    }

    /**
     * Every overload ends here. The row is expected to hold an item_text_content_edit child, whose
     * visibility follows isShowEdit, plus title and content texts; if either text is missing,
     * nothing else is done.
     */
    protected void setItemData(View view, int layoutId, CharSequence title, CharSequence content, boolean isShowEdit, boolean isHintText, float titleWidth) {
        if (view != null) {
            TextView titleText = (TextView) view.findViewById(R.id.item_text_title_text);
            TextView contentText = (TextView) view.findViewById(R.id.item_text_content_text);
            EditText contentEditText = (EditText) view.findViewById(R.id.item_text_content_edit);
            contentEditText.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
            if (titleText != null && contentText != null) {
                // Only a width above 1 pixel is applied, so callers pass -1f to keep the layout's
                // own width. The new RelativeLayout params keep the old height but drop any other
                // rules the title had, and 10dp of padding is added on each side.
                if (titleWidth > 1) {
                    ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) titleWidth, layoutParams.height);
                    titleText.setLayoutParams(params);
                    titleText.setPadding(Dp2PxKit.dip2px(10f), 0, Dp2PxKit.dip2px(10f), 0);
                }
                // A row with neither title nor content is hidden. Otherwise only non-empty values
                // are written, so an empty title or content keeps whatever text the layout already
                // had.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                    view.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        contentText.setText(content);
                    }
                    if (isHintText) {
                        // Left, top and right padding are set to zero, while the bottom padding is
                        // kept.
                        int paddingBottom = view.getPaddingBottom();
                        view.setPadding(0, 0, 0, paddingBottom);
                        setItemHintStyle(view, titleText, contentText);

                    }
                }
            }
        }
    }

    /**
     * 设置padding为0的样式
     */
    protected void setItemHintStyle(View layout, TextView titleText, TextView contentText) {
        // Hint rows get a white title and color_black_3 content at 12sp.
        titleText.setTextColor(MainApplication.getApp().getResources().getColor(android.R.color.white));
        contentText.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_3));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * 设置详情数据
     */
    protected void setData(ApplyDetailModel.DetailDataBean data) {
        setItemData(R.id.layout_base_apply_commit_time_layout, getString(R.string.shijian), data.ctimeText, false, -1f);
        setItemData(R.id.layout_base_apply_commit_layout, getString(R.string.shenqing), data.userName, false, -1f);
        setItemData(R.id.layout_base_apply_review_layout, getString(R.string.shenhe), data.auditorName, false, -1f);
        String content = "";
        if (data.ccList != null && data.ccList.size() > 0) {
            for (ApplyDetailModel.CCBean ccBean : data.ccList) {
                content += ccBean.userName + "　";
            }
        }
        setItemData(R.id.layout_base_apply_cc_layout, getString(R.string.chaosong), content, false, -1f);

        //数据拼装
        if (data.contentList != null && data.contentList.size() > 0) {
            for (ApplyDetailModel.ContentBean contentBean : data.contentList) {
                mPostilContentLayout.addView(getPosilView(contentBean));
            }
        } else {
            mRootView.findViewById(R.id.layout_base_apply_postil_line_top).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_base_apply_postil_line_bottom).setVisibility(View.GONE);
        }
        // Status 3 picks a stamp, and so does status 2 with auditResult 1 or 2. Status 2 with any
        // other auditResult keeps the layout's image. Every other status hides the stamp while
        // keeping its space.
        if (data.status == 3) {
            mStatusImage.setImageResource(R.mipmap.icon_apply_back);
        } else if (data.status == 2) {
            if (data.auditResult == 2) {
                mStatusImage.setImageResource(R.mipmap.icon_apply_defeat);
            } else if (data.auditResult == 1) {
                mStatusImage.setImageResource(R.mipmap.icon_apply_pass);
            }
        } else {
            mStatusImage.setVisibility(View.INVISIBLE);
        }

        // Status 3, or status 2 with auditResult 2, hides all three bars. For status 2, newSetData
        // later shows one of them again.
        if (mDetailDataBean.status == 3 || (mDetailDataBean.status == 2 && mDetailDataBean.auditResult == 2)) {
            mMyBottomView.setVisibility(View.GONE);
            mCCBottomView.setVisibility(View.GONE);
            mManagerBottomView.setVisibility(View.GONE);
        }
        // Status 2 with auditResult 1 trims the manager bar to text2 alone. newSetData still
        // decides which bar is visible.
        if (mDetailDataBean.status == 2 && mDetailDataBean.auditResult == 1) {
            mRootView.findViewById(R.id.layout_base_apply_bottom_text1).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_base_apply_bottom_text3).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_base_apply_bottom_line2).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_base_apply_bottom_line1).setVisibility(View.GONE);
        }
    }

    private void newSetData(ApplyDetailModel.DetailDataBean data) {
        // Only status 2 is handled. All bars are hidden first, then the one matching
        // getPerspective is shown; an unknown perspective leaves none visible.
        if (data.status == 2) {
            mMyBottomView.setVisibility(View.GONE);
            mManagerBottomView.setVisibility(View.GONE);
            mCCBottomView.setVisibility(View.GONE);
            switch (getPerspective()) {
                case 1: //我的申请
                    // Perspective 1 shows both buttons of the my bar and the line between them.
                    mMyBottomView.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_my_text_1).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_my_line_1).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_my_text_2).setVisibility(View.VISIBLE);
                    break;
                case 2: //我要处理
                    // Perspective 2 leaves only text2 in the manager bar, so the text1 and text3
                    // buttons cannot be clicked here.
                    mManagerBottomView.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_text1).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_line1).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_text2).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_line2).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.layout_base_apply_bottom_text3).setVisibility(View.GONE);
                    break;
                case 3: //抄送我的
                    mCCBottomView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取批注页面
     */
    protected View getPosilView(ApplyDetailModel.ContentBean contentBean) {
        // Inflated against the annotation layout for its layout params but not attached; setData
        // adds the returned view.
        View postilView = LayoutInflater.from(getContext()).inflate(R.layout.content_apply_detail_postil, mPostilContentLayout, false);
        String uesrText = "";
        // A null name, or the literal string "null", is shown as empty so the row never displays
        // the word null. The department gets the same treatment.
        if (contentBean.userName != null && !"null".equals(contentBean.userName)) {
            uesrText = contentBean.userName;
        }
        String deptText = "";
        if (contentBean.deptName != null && !"null".equals(contentBean.deptName)) {
            deptText = contentBean.deptName;
        }
        setItemData(postilView, R.id.content_apply_detail_postil_title_layout, contentBean.getContentTypeText(), uesrText + "　" + deptText, false, -1f);
        TextView contetnTextView = (TextView) postilView.findViewById(R.id.content_apply_detail_postil_desc);
        // An empty body text is set to GONE, so it takes no space.
        if (!TextUtils.isEmpty(contentBean.content)) {
            contetnTextView.setVisibility(View.VISIBLE);
            contetnTextView.setText(contentBean.content);
        } else {
            contetnTextView.setVisibility(View.GONE);
        }
        TextView postilTime = (TextView) postilView.findViewById(R.id.content_apply_detail_postil_time);
        // time is given to Date as milliseconds since the epoch and shown in the yyyy.MM.dd HH:mm
        // pattern.
        postilTime.setText(mMinuteDateFormat.format(new Date(contentBean.time)));
        return postilView;
    }

    /**
     * 获取申请当前的角度
     *
     * @return int
     */
    public abstract int getPerspective();

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The clicked view is looked up again by id in the root. Only a TextView opens a dialog,
        // and its label becomes the dialog title and fills the prompt strings.
        View view = mRootView.findViewById(viewId);
        // A new dialog is created and wired to dialogListener on every click, before any branch is
        // chosen.
        mApplyAnswerDialog = new ApplyAnswerDialog<>();
        mApplyAnswerDialog.setOnButtonClickListener(dialogListener);
        if (view instanceof TextView) {
            String title = ((TextView) view).getText().toString();
            if (viewId == R.id.layout_base_apply_bottom_text1) { //撤回
                // Type 0 is offered only while status is 1. Otherwise a toast is shown and no
                // dialog opens.
                if (mDetailDataBean.status == 1) {//本人可以再审批中继续操作
                    mApplyAnswerDialog.setNullAble(true);
                    mApplyAnswerDialog.show(0, mDetailDataBean, getString(R.string.canshushenqing, title), title, getString(R.string.shurucanshuliyou, title), getFragmentManager());
                } else {
                    ToastKit.showToast(R.string.yijingbunengzaishenhe);
                }
            } else if (viewId == R.id.layout_base_apply_bottom_text2 || viewId == R.id.layout_base_apply_bottom_cc_text || viewId == R.id.layout_base_apply_bottom_my_text_2) {//批注
                mApplyAnswerDialog.setNullAble(false);
                mApplyAnswerDialog.show(2, mDetailDataBean, title, title, getString(R.string.bianjipizhuxinzi), getFragmentManager());
            } else if (viewId == R.id.layout_base_apply_bottom_text3) {// 通过
                // Type 1 has the same status-1 rule as type 0.
                if (mDetailDataBean.status == 1) { //本人可以再审批中继续操作
                    mApplyAnswerDialog.setNullAble(true);
                    mApplyAnswerDialog.show(1, mDetailDataBean, getString(R.string.canshushenqing, title), title, getString(R.string.shurucanshuliyou, title), getFragmentManager());
                } else {
                    ToastKit.showToast(R.string.yijingbunengzaishenhe);
                }
            } else if (viewId == R.id.layout_base_apply_bottom_my_text_1) { //撤回
                mApplyAnswerDialog.setNullAble(true);
                mApplyAnswerDialog.show(3, mDetailDataBean, getString(R.string.canshushenqing, title), title, getString(R.string.shurucanshuliyou, title), getFragmentManager());
            }
        }
    }

    /**
     * 点击通过与拒绝的回调
     */
    private ApplyAnswerDialog.OnButtonClickListener<ApplyDetailModel.DetailDataBean> dialogListener = new ApplyAnswerDialog.OnButtonClickListener<ApplyDetailModel.DetailDataBean>() {
        @Override
        public void onLeftButtonClick() {
            mApplyAnswerDialog.dismiss();
        }

        /**
         * 点击确定按钮
         * @param type 0 撤回 1 通过 2 批注 3本人撤回
         * @param editText 输入框内容
         */
        @Override
        public void onRightButtonClick(int type, String editText, ApplyDetailModel.DetailDataBean detailDataBean) {
            // The dialog is dismissed and loading shown before the request. The reply reaches one
            // of the two listeners below, and each dismisses the loading.
            mApplyAnswerDialog.dismiss();
            showLoading();
            // Types 0 and 1 send the typed text, type 3 sends only the id, and every other type,
            // including 2, sends a comment. Every request uses mId.
            if (type == 0) {
                mToolsLogic.modifyResultCancelRequest(mModifyStatusTaskListener, mId, editText);
            } else if (type == 1) {
                mToolsLogic.modifyResultPassRequest(mModifyStatusTaskListener, mId, editText);
            } else if (type == 3) {
                mToolsLogic.modifyMyBackRequest(mModifyStatusTaskListener, mId);
            } else {
                mToolsLogic.commentRequest(mCommentListener, mId, editText);
            }
        }
    };

    /**
     * 修改状态监听，通过、拒绝
     */
    private TaskListener<BaseModel.ResponseBaseModel> mModifyStatusTaskListener = new TaskListener<BaseModel.ResponseBaseModel>() {
        @Override
        protected void onResponse(BaseModel.ResponseBaseModel result) {
            dismissLoading();
            // On 200 the host activity loads the detail again, and the new data comes back through
            // its taskListener. A host that is not a BaseDetailOAActivity gets no reload.
            if (result.code == 200) {
                if (mApplyAnswerDialog.isVisible()) {
                    mApplyAnswerDialog.dismiss();
                }
                if (getActivity() instanceof BaseDetailOAActivity) {
                    ((BaseDetailOAActivity) getActivity()).loadData();
                }
            }
            // showErrorMessage receives the code and message for every reply, success included.
            showErrorMessage(result.code, result.message);
        }
    };

    /**
     * 评论监听
     */
    private TaskListener<BaseModel.ResponseBaseModel> mCommentListener = new TaskListener<BaseModel.ResponseBaseModel>() {
        @Override
        protected void onResponse(BaseModel.ResponseBaseModel result) {
            dismissLoading();
            // Handled the same way as the status listener, but kept as a separate object for the
            // comment request.
            if (result.code == 200) {
                if (mApplyAnswerDialog.isVisible()) {
                    mApplyAnswerDialog.dismiss();
                }
                if (getActivity() instanceof BaseDetailOAActivity) {
                    ((BaseDetailOAActivity) getActivity()).loadData();
                }
            }
            showErrorMessage(result.code, result.message);
        }
    };
}
