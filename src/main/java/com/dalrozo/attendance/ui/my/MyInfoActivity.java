/*
 * Shows the signed-in user's profile and permission list, lets the user change the head photo and
 * home address, and signs the user out. initView wires the list, its header and footer views and
 * the click handlers, then getData asks MyLogic for the profile, and getMyInfoListener fills the
 * header fields and the adapter. Photos from the picker or the camera go on to MyClipPhotoActivity
 * as a uri string, and UpdateAddressActivity comes back here through onNewIntent with a refresh
 * flag. When push state reports a successful switch-off, onPushStateChanged calls tryLogout and
 * sets isStopPush, which makes onBackPressed register push again.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.common.push.PushKit;
import com.dalrozo.attendance.common.push.PushStateModel;
import com.dalrozo.attendance.logic.my.MyLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.my.MyInfoModel;
import com.dalrozo.attendance.ui.common.BaseGetPhotoActivity;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.dalrozo.attendance.ui.view.popupwindow.DialogPop;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshListView;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 我的信息页面
 */
public class MyInfoActivity extends BaseGetPhotoActivity
    implements PullToRefreshBase.OnRefreshListener2<ListView> {

  //listview
  private PullToRefreshListView activity_my_info_list_view;
  /**
   * Holds the permission rows from authData; a reply with a null or empty authData leaves the rows
   * it already shows.
   */
  private MyInfoPermissionAdapter mMyInfoPermissionAdapter;

  /**
   * Found with the activity's findViewById, while the other header fields below are found through
   * headView.
   */
  private CircleImageView activity_my_info_head;
  private TextView activity_my_info_name;
  private TextView activity_my_info_post_content;
  private TextView activity_my_info_department_content;

  private TextView activity_my_info_number_content;
  private TextView activity_my_info_join_time_content;
  private TextView activity_my_info_phone_content;
  private TextView activity_my_info_email_content;
  private TextView activity_my_info_address_content;

  //推送关闭状态
  private boolean isStopPush = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_info);
    // setContentView must run first, because initView looks up views from the content layout.
    initView();
  }

  private void initView() {
    setTitleText(R.string.gerenxinxi);

    //listview
    activity_my_info_list_view = (PullToRefreshListView) findViewById(R.id.activity_my_info_list_view);
    // The adapter inflates item_my_info_permission_layout for each permission row.
    mMyInfoPermissionAdapter = new MyInfoPermissionAdapter(this,
        R.layout.item_my_info_permission_layout);
    activity_my_info_list_view.getRefreshableView().setAdapter(mMyInfoPermissionAdapter);
    //退出登录
    TextView activity_my_info_quit = (TextView) findViewById(R.id.activity_my_info_quit);
    //添加header
    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflated without a parent, so the header's own fields are looked up through headView rather
    // than the activity.
    View headView = inflater.inflate(R.layout.activity_my_info_head_view_layout, null, false);
    View footView = inflater.inflate(R.layout.layout_list_view_footer_view, null, false);
    activity_my_info_list_view.getRefreshableView().addHeaderView(headView);
    // The footer is added with no data and as not selectable, so taps on it are not treated as
    // item clicks.
    activity_my_info_list_view.getRefreshableView().addFooterView(footView, null, false);
    // Only pull-down does work; onPullUpToRefresh is empty.
    activity_my_info_list_view.setOnRefreshListener(this);
    //头像
    activity_my_info_head = (CircleImageView) findViewById(R.id.activity_my_info_head);
    activity_my_info_head.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // MySelectPhotoActivity returns the picked image as a Uri extra named "uri", which
        // afterSelectPhoto reads.
        showSelectPhotoPop(new Intent(MyInfoActivity.this, MySelectPhotoActivity.class));
      }
    });
    //姓名
    activity_my_info_name = (TextView) headView.findViewById(R.id.activity_my_info_name);
    //职位
    activity_my_info_post_content = (TextView) headView.findViewById(
        R.id.activity_my_info_post_content);
    //部门
    activity_my_info_department_content = (TextView) headView.findViewById(
        R.id.activity_my_info_department_content);
    //工号
    activity_my_info_number_content = (TextView) headView.findViewById(
        R.id.activity_my_info_number_content);
    //入职时间
    activity_my_info_join_time_content = (TextView) headView.findViewById(
        R.id.activity_my_info_join_time_content);
    //电话
    activity_my_info_phone_content = (TextView) headView.findViewById(
        R.id.activity_my_info_phone_content);
    //邮箱
    activity_my_info_email_content = (TextView) headView.findViewById(
        R.id.activity_my_info_email_content);
    //家庭住址layout
    View activity_my_info_address_layout = headView.findViewById(
        R.id.activity_my_info_address_layout);
    activity_my_info_address_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MyInfoActivity.this, UpdateAddressActivity.class);
        // Reads the address from the view's tag, which getMyInfoListener sets to base.address;
        // before the profile loads it is null and the edit screen opens empty.
        String address = (String) activity_my_info_address_content.getTag();
        intent.putExtra("address", address);
        startActivity(intent);
      }
    });
    // Assigned after the click listener above, which is safe only because the listener reads this
    // field when tapped, not when it is created.
    activity_my_info_address_content = (TextView) headView.findViewById(
        R.id.activity_my_info_address_content);
    //退出登录
    activity_my_info_quit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoLogout();
      }
    });
    //空白页
    blankView.setBlankLoading();
    //获取数据
    getData();
  }

  //下拉刷新
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Pull-down reloads the whole profile through the same listener as the first load.
    getData();
  }

  //上拉加载
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    //No Op
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // UpdateAddressActivity starts this activity with refresh=true after a successful save, so the
    // profile reloads; any other new intent only shows the R.string.caozuoquxiao toast.
    if (intent.getBooleanExtra("refresh", false)) {
      getData();
    } else {
      ToastKit.showToast(R.string.caozuoquxiao);
    }
  }

  /**
   * 我的信息接口
   */
  private void getData() {
    // The same getMyInfoListener serves the first load, pull-down and onNewIntent, so each reply
    // redraws the whole header.
    MyLogic.getInstance().getMyInfo(getMyInfoListener);
  }

  @Override
  public void afterOpenCamera() {
    // The path comes from the base class; an empty path means no photo was taken and nothing is
    // started.
    String imagePath = getImagePath();
    if (!TextUtils.isEmpty(imagePath)) {
      File file = new File(imagePath);
      Intent intent = new Intent(this, MyClipPhotoActivity.class);
      // The clip screen receives a file: Uri turned into a string.
      intent.putExtra("uri", Uri.fromFile(file).toString());
      startActivity(intent);
    }
  }

  @Override
  public void afterSelectPhoto(Intent data) {
    Intent intent = new Intent(this, MyClipPhotoActivity.class);
    // If the "uri" extra is missing, the cast yields null and toString throws.
    intent.putExtra("uri", ((Uri) data.getParcelableExtra("uri")).toString());
    startActivity(intent);
  }

  /**
   * 退出登录
   */
  private void gotoLogout() {
    // The left button only closes the dialog; the right button starts sign-out.
    showTwoButton(getString(R.string.querentuichuwenhao), new DialogPop.OnButtonClickListenerForTwoButton() {
      @Override
      public void onLeftButtonClick() {
        dismissingDialog();
      }

      // Dismisses the dialog, shows loading and stops push (unRegPush), as an expired session
      // does, then calls logout() and reLogin() straight away, without waiting for any server reply.
      @Override
      public void onRightButtonClick() {
        dismissingDialog();
        unRegPush();
        logout();
        reLogin();
      }
    });
  }

  private void tryLogout() {
    // Asks the server to sign out; only code 200 clears the local login and goes to re-login, and
    // any other code shows the error and stays here.
    MyLogic.getInstance().logout(new TaskListener<BaseModel.ResponseBaseModel>() {
      @Override
      protected void onResponse(BaseModel.ResponseBaseModel result) {
        // Hides the loading shown by unRegPush.
        dismissLoading();
        if (result.code == 200) {
          logout();
          reLogin();
        } else {
          //退出失败
          showErrorMessage(result.code, result.message);
        }
      }
    });
  }

  @Override
  public boolean isNeedChangePush() {
    return true;
  }

  @Override
  public void onPushStateChanged(PushStateModel mPushStateModel) {
    super.onPushStateChanged(mPushStateModel);
    // mSwitch false marks a switch-off; result tells whether it worked. For result true, mSwitch
    // false, it signs out on the server; for result false, mSwitch false, it shows error -101 with
    // pushType and code joined by "-". Switch-on events only reach super.
    if (mPushStateModel.result && !mPushStateModel.mSwitch) {
      tryLogout();

      // Records that push was turned off here, so leaving with back turns it on again.
      isStopPush = true;
    } else if (!mPushStateModel.result && !mPushStateModel.mSwitch) {
      dismissLoading();
      showErrorMessage(-101, getString(R.string.tuichushibaicanshu,
          mPushStateModel.pushType + "-" + mPushStateModel.code));
    }
  }

  @Override
  public void onBackPressed() {
    // super finishes the screen first; push is then registered again only if it was stopped.
    super.onBackPressed();

    if (isStopPush) {
      PushKit.regPush();
    }
  }

  /**
   * 注销推送
   */
  private void unRegPush() {
    // The loading stays until the tryLogout reply or a failed push switch-off dismisses it.
    showLoading();
    PushKit.unRegPush();
  }

  //获取我的信息listerner
  private TaskListener<MyInfoModel.MyInfoResponse> getMyInfoListener = new TaskListener<MyInfoModel.MyInfoResponse>() {
    @Override
    protected void onResponse(MyInfoModel.MyInfoResponse result) {
      // Loading and the pull-down spinner are closed for every reply, success or not.
      dismissLoading();
      activity_my_info_list_view.onRefreshComplete();
      // Needs code 200 and non-null data; sections that come back null leave their views as they
      // were.
      if (result.code == 200 && result.data != null) {
        //我的信息设置
        if (result.data.base != null) {
          MyInfoModel.BaseBean base = result.data.base;
          //头像
          Glide.with(MainApplication.getApp())
              .load(base.headUrl)
              .dontAnimate()
              .error(R.mipmap.icon_my_head_man)
              .centerCrop()
              .into(activity_my_info_head);
          //姓名
          activity_my_info_name.setText(base.name);
          //职位
          activity_my_info_post_content.setText(base.postName);
          //工号
          activity_my_info_number_content.setText(base.jobNo);
          //入职时间:
          activity_my_info_join_time_content.setText(base.entryTimeText);
          //电话
          activity_my_info_phone_content.setText(base.phone);
          //邮箱
          activity_my_info_email_content.setText(base.email);
          //家庭住址
          activity_my_info_address_content.setTag(base.address);
          // The tag keeps the raw address for the edit screen opened by the address row click.
          activity_my_info_address_content.setText(base.address);
        }
        //所属部门
        if (result.data.dept != null) {
          activity_my_info_department_content.setText(result.data.dept.name);
        }
        //我的权限
        if (result.data.authData != null && !result.data.authData.isEmpty()) {
          // A null or empty list is skipped, so the old rows stay.
          mMyInfoPermissionAdapter.setData(result.data.authData);
        }
      } else {
        showErrorMessage(result.code, result.message);
      }
    }
  };
}
