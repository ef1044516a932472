/*
 * Lets the applicant edit the sign-in and sign-out locations of each outing entry, and saves the
 * whole outing list to the server after every change. When an entry has no sign-in or sign-out
 * latitude yet, a tap on it stores the entry in mSelectSignBean and the action in mType, then
 * opens SelectLocationActivity under request code 20. An entry that already has a latitude opens
 * ShowLocationActivity instead. onActivityResult passes the picked PoiItem to addSignin, which
 * fills the stored entry, and requestSignin then sends outingList. On code 200 the server's list
 * replaces the local one; otherwise mType decides which local change is undone.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.model.tools.SigninOutingModel;
import com.dalrozo.attendance.ui.common.SelectLocationActivity;
import com.dalrozo.attendance.ui.common.ShowLocationActivity;
import com.dalrozo.attendance.ui.view.tools.SigninOutingView;

import java.util.ArrayList;

public class DetailOutingMyFragment extends BaseDetailOutingFragment {
    /**
     * Values of mType, set by each click handler so the server response knows which local change
     * to undo on failure.
     */
    private static final int TYPE_SIGNIN = 0;
    private static final int TYPE_SIGNOUT = 1;
    private static final int TYPE_DEL = 2;
    /**
     * One request object is reused for every save: its id is copied from mId once, and its list is
     * reassigned to outingList before each send.
     */
    private SigninOutingModel.RequestModel mSigninOutingRequestModel;

    /**
     * Entry being located or deleted; it must survive the round trip to the picker activity and is
     * read again when the server answers.
     */
    private ApplyDetailModel.OutingBean mSelectSignBean;
    private int mType;

    @Override
    public int getPerspective() {
        // Same value as DetailTripMyFragment; the trip manager and CC fragments return 2 and 3.
        return 1;
    }

    @Override
    protected void initView() {
        super.initView();


        mSigninOutingRequestModel = new SigninOutingModel.RequestModel();
        mSigninOutingRequestModel.id = mId;
        // Of the three bottom bars, only the applicant's is shown.
        mCCBottomView.setVisibility(View.GONE);
        mMyBottomView.setVisibility(View.VISIBLE);
        mManagerBottomView.setVisibility(View.GONE);

        // Editing starts enabled; setData turns it off for certain status and auditResult
        // combinations.
        mSigninView.setEdit(true);

        mSigninView.setOnSigninOutingContentClickListener(new SigninOutingView.OnSigninOutingContentClickListener() {
            @Override
            public void onClickSignin(ApplyDetailModel.OutingBean data) {
                if (isSigninDataEmpty(data)) {
                    mSelectSignBean = data;
                    mType = TYPE_SIGNIN;
                    // Request code 20 is the value onActivityResult tests before it reads the
                    // picked point.
                    startActivityForResult(new Intent(getContext(), SelectLocationActivity.class),
                            20);
                } else {
                    Intent intent = new Intent(getContext(), ShowLocationActivity.class);
                    // Coordinates are kept as strings, written by addSignin as concatenated
                    // doubles such as "30.25", so they are parsed back here.
                    LatLng latLng = new LatLng(Double.valueOf(data.signInLatitude),
                            Double.valueOf(data.signInLongitude));
                    intent.putExtra("DATA_LAT_LNG", latLng);
                    intent.putExtra("DATA_ADDRESS", data.signInPosition);
                    intent.putExtra("DATA_TIME", data.signInTime + "");
                    startActivity(intent);
                }

            }

            @Override
            public void onClickSignout(ApplyDetailModel.OutingBean data) {
                if (isSignoutDataEmpty(data)) {
                    mSelectSignBean = data;
                    mType = TYPE_SIGNOUT;
                    startActivityForResult(new Intent(getContext(), SelectLocationActivity.class),
                            20);
                } else {
                    Intent intent = new Intent(getContext(), ShowLocationActivity.class);
                    LatLng latLng = new LatLng(Double.valueOf(data.signOutLatitude),
                            Double.valueOf(data.signOutLongitude));
                    intent.putExtra("DATA_LAT_LNG", latLng);
                    intent.putExtra("DATA_ADDRESS", data.signOutPosition);
                    intent.putExtra("DATA_TIME", data.signOutTime + "");
                    startActivity(intent);
                }
            }

            @Override
            public void onClickDel(ApplyDetailModel.OutingBean data) {
                mSelectSignBean = data;
                mType = TYPE_DEL;
                // The position is taken before removal so a failed save can reinsert the entry
                // where it was: deleting the third entry gives index 2, and the rollback adds it
                // back at 2.
                int index = mDetailDataBean.outingList.indexOf(data);
                mDetailDataBean.outingList.remove(data);
                // The list already lacks the entry, so the save itself carries out the deletion.
                requestSignin(index, data, true);
            }

            @Override
            public void onClicAdd() {
                // The blank entry exists only locally until a location is picked; its empty
                // latitudes make the next tap open the picker.
                ApplyDetailModel.OutingBean outingBean = new ApplyDetailModel.OutingBean();
                mDetailDataBean.outingList.add(outingBean);
                mSigninView.setData(mDetailDataBean.outingList);
            }
        });
    }

    /**
     * True only for a non-null entry whose signInLatitude is null or empty; the longitude is not
     * checked.
     */
    private boolean isSigninDataEmpty(ApplyDetailModel.OutingBean data) {
        return data != null && TextUtils.isEmpty(data.signInLatitude);
    }

    private boolean isSignoutDataEmpty(ApplyDetailModel.OutingBean data) {
        return data != null && TextUtils.isEmpty(data.signOutLatitude);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any non-null intent returned for request code 20 is
        // treated as a picked location.
        if ((requestCode == 20) && data != null) {
            PoiItem poiItem = data.getParcelableExtra("poi");
            addSignin(poiItem);
        }
    }

    /**
     * mType chooses whether the sign-in or the sign-out fields of mSelectSignBean receive the
     * point. The position text is the PoiItem's toString, and the list is saved afterwards in
     * either case.
     */
    private void addSignin(PoiItem poiItem) {
        String s = poiItem.toString();
        if (mType == TYPE_SIGNIN) {
            mSelectSignBean.signInLatitude = poiItem.getLatLonPoint().getLatitude() + "";
            mSelectSignBean.signInLongitude = poiItem.getLatLonPoint().getLongitude() + "";
            LogKit.e("wlc", "poiItem.getSnippet():" + poiItem.getSnippet() + ";poiItem.toString():" +
                    poiItem.toString() + ";poiItem.getAdName():" + poiItem.getAdName() + ";" +
                    poiItem.getBusinessArea());
            mSelectSignBean.signInPosition = s;
        } else if (mType == TYPE_SIGNOUT) {
            mSelectSignBean.signOutLatitude = poiItem.getLatLonPoint().getLatitude() + "";
            mSelectSignBean.signOutLongitude = poiItem.getLatLonPoint().getLongitude() + "";
            mSelectSignBean.signOutPosition = s;
        }
        requestSignin();
    }


    private void requestSignin() {
        // There is no deletion to undo, so the index is -1 and the bean is null.
        requestSignin(-1, null, true);
    }

    private void requestSignin(final int delIndex, final ApplyDetailModel.OutingBean delBean,
                               boolean isShowLoading) {
        // The live list is sent, including the local edit made just before this call.
        mSigninOutingRequestModel.list = mDetailDataBean.outingList;
        if (isShowLoading) {
            showLoading();
        }
        mToolsLogic.signinOutingRequest(new TaskListener<SigninOutingModel.ResponseModel>() {
            @Override
            protected void onResponse(SigninOutingModel.ResponseModel result) {
                dismissLoading();
                // On success the server's list becomes the local one, and a response without data
                // empties it.
                if (result.code == 200) {
                    if (result.data != null) {
                        mDetailDataBean.outingList = result.data.outingList;
                    } else {
                        mDetailDataBean.outingList.clear();
                    }
                    mSigninView.setData(mDetailDataBean.outingList);
                } else {
                    showErrorMessage(result.code, result.message);
                    // put the deleted item back at its old position, or empty the unsaved location
                    if (mType == TYPE_DEL) {
                        mDetailDataBean.outingList.add(delIndex, delBean);
                    } else if (mType == TYPE_SIGNIN) {
                        // Clearing all three fields makes the entry look unlocated again, so the
                        // next tap reopens the picker.
                        mSelectSignBean.signInLatitude = null;
                        mSelectSignBean.signInLongitude = null;
                        mSelectSignBean.signInPosition = null;
                    } else if (mType == TYPE_SIGNOUT) {
                        mSelectSignBean.signOutLatitude = null;
                        mSelectSignBean.signOutLongitude = null;
                        mSelectSignBean.signOutPosition = null;
                    }
                    // The view is refreshed in both branches so it matches the rolled-back list.
                    mSigninView.setData(mDetailDataBean.outingList);
                }
            }
        }, mSigninOutingRequestModel);
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean dataBean) {
        super.setData(dataBean);
        // A null list is replaced so that the add, remove and indexOf calls in the click handlers
        // have a list to work on.
        if (dataBean.outingList == null) {
            dataBean.outingList = new ArrayList<>();
        }
        // Status 3, or status 2 with auditResult 2, makes the list read-only. If the list also has
        // no entries, the list view and both divider lines are hidden.
        if (dataBean.status == 3) {
            mSigninView.setEdit(false);
            if (dataBean.outingList == null || dataBean.outingList.size() == 0) {
                mSigninLineView2.setVisibility(View.GONE);
                mSigninLineView1.setVisibility(View.GONE);
                mSigninView.setVisibility(View.GONE);
            }
        } else if (dataBean.status == 2 && dataBean.auditResult == 2) {
            mSigninView.setEdit(false);
            if (dataBean.outingList == null || dataBean.outingList.size() == 0) {
                mSigninLineView2.setVisibility(View.GONE);
                mSigninLineView1.setVisibility(View.GONE);
                mSigninView.setVisibility(View.GONE);
            }
        }
    }
}
