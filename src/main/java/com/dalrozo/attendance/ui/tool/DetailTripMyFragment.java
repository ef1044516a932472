/*
 * Lets the applicant of a trip add sign-in points picked on a map, delete them and view each one,
 * saving the whole tripList to the server after each change. Adding sets mType to TYPE_ADD and
 * opens SelectLocationActivity with CODE_REQUEST_ADD_SIGNIN. onActivityResult then hands the
 * returned PoiItem to addSignin, which builds a TripBean and calls requestSignin. Deleting removes
 * the entry at once and sends the shortened list. A successful response replaces tripList with the
 * server's; a failed one undoes the delete or the appended add according to mType.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.model.tools.SigninTripModel;
import com.dalrozo.attendance.ui.common.SelectLocationActivity;
import com.dalrozo.attendance.ui.common.ShowLocationActivity;
import com.dalrozo.attendance.ui.view.tools.SigninTripView;

import java.util.ArrayList;

public class DetailTripMyFragment extends BaseDetailTripFragment {
    private SigninTripModel.RequestModel mSigninTripModel;
    /**
     * Shared by startActivityForResult and onActivityResult so that only this picker's result is
     * handled.
     */
    public static final int CODE_REQUEST_ADD_SIGNIN = 20;
    /**
     * Values of mType; addSignin treats every value other than TYPE_ADD as replacing the entry at
     * mSelectIndex.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DEL = 1;
    public static final int TYPE_UPDATE = 2;
    private int mType;
    /**
     * Position that addSignin replaces when mType is not TYPE_ADD.
     */
    private int mSelectIndex;

    @Override
    public int getPerspective() {
        return 1;
    }

    @Override
    protected void initView() {
        super.initView();

        mSigninTripModel = new SigninTripModel.RequestModel();
        mSigninTripModel.id = mId;

        mCCBottomView.setVisibility(View.GONE);
        mMyBottomView.setVisibility(View.VISIBLE);
        mManagerBottomView.setVisibility(View.GONE);

        mSigninView.setEdit(true);

        mSigninView.setOnAddSigninClickListener(new SigninTripView.OnSigninClickListener() {
            @Override
            public void onAddSigninClick() {
                mType = TYPE_ADD;
                startActivityForResult(new Intent(getContext(), SelectLocationActivity.class),
                        CODE_REQUEST_ADD_SIGNIN);
            }

            @Override
            public void onDelSignClick(int index) {
                mType = TYPE_DEL;
                ApplyDetailModel.TripBean oldBean =
                        mDetailDataBean.tripList.remove(index);
                mSigninTripModel.list = mDetailDataBean.tripList;
                requestSignin(index, oldBean, true);
            }

            @Override
            public void onUpateSignClick(int position) {
                // Double.valueOf throws on a null or non-numeric coordinate, and get throws on a
                // bad position. Either exception is caught and logged, and no screen opens.
                try {
                    ApplyDetailModel.TripBean data = mDetailDataBean.tripList.get(position);
                    Intent intent = new Intent(getContext(), ShowLocationActivity.class);
                    LatLng latLng = new LatLng(Double.valueOf(data.signLatitude),
                            Double.valueOf(data.signLongitude));
                    intent.putExtra("DATA_LAT_LNG", latLng);
                    intent.putExtra("DATA_ADDRESS", data.signPosition);
                    intent.putExtra("DATA_TIME", data.signTime + "");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CODE_REQUEST_ADD_SIGNIN) && data != null) {
            PoiItem poiItem = data.getParcelableExtra("poi");
            addSignin(poiItem);
        }
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean dataBean) {
        super.setData(dataBean);
        // A null list is replaced so the add and remove calls in this class have a list to work
        // on.
        if (mDetailDataBean.tripList == null) {
            mDetailDataBean.tripList = new ArrayList<>();
        }
        // Status 3, or status 2 with auditResult 2, makes the list read-only; unlike the outing
        // screen, an empty list stays visible.
        if (dataBean.status == 3) {
            mSigninView.setEdit(false);
        } else if (dataBean.status == 2 && dataBean.auditResult == 2) {
            mSigninView.setEdit(false);
        }
    }

    private void addSignin(PoiItem poiItem) {
        ApplyDetailModel.TripBean tripBean = new ApplyDetailModel.TripBean();
        // Coordinates are stored as decimal strings, the form Double.valueOf parses back when an
        // entry is shown.
        tripBean.signLatitude = poiItem.getLatLonPoint().getLatitude() + "";
        tripBean.signLongitude = poiItem.getLatLonPoint().getLongitude() + "";
        String s = poiItem.toString();
        tripBean.signPosition = s;
        if (mType == TYPE_ADD) {
            // A new entry is sent with sign time 0; on success the server's list replaces it.
            tripBean.signTime = 0L;
            mDetailDataBean.tripList.add(tripBean);
        } else {
            // replace the entry at mSelectIndex, keeping its original sign time
            try {
                // Removing and re-adding at mSelectIndex replaces the entry in place, keeping its
                // position and signTime. An out-of-range index throws and is caught, leaving the
                // list unchanged before the save below.
                long origionTime = mDetailDataBean.tripList.remove(mSelectIndex).signTime;
                tripBean.signTime = origionTime;
                mDetailDataBean.tripList.add(mSelectIndex, tripBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestSignin();
    }

    private void requestSignin() {
        // An add has no deleted entry to restore, hence -1 and null.
        requestSignin(-1, null, true);
    }

    private void requestSignin(final int delIndex, final ApplyDetailModel.TripBean delBean,
                               boolean isShowLoading) {
        // The live list is sent, already holding the local add or delete.
        mSigninTripModel.list = mDetailDataBean.tripList;
        if (isShowLoading) {
            showLoading();
        }
        mToolsLogic.signinTripRequest(new TaskListener<SigninTripModel.ResponseModel>() {
            @Override
            protected void onResponse(SigninTripModel.ResponseModel result) {
                dismissLoading();
                if (result.code == 200) {
                    // A successful response without data empties the local list.
                    if (result.data == null) {
                        mDetailDataBean.tripList.clear();
                    } else {
                        mDetailDataBean.tripList = result.data.tripList;
                    }
                    mSigninView.setDatas(mDetailDataBean.tripList);
                } else {
                    showErrorMessage(result.code, result.message);
                    // put the deleted item back at its old position
                    if (mType == TYPE_DEL) {
                        mDetailDataBean.tripList.add(delIndex, delBean);
                    } else if (mType == TYPE_ADD && !mDetailDataBean.tripList.isEmpty()) {
                        // drop the entry that was appended for this add
                        mDetailDataBean.tripList.remove(mDetailDataBean.tripList.size() - 1);
                    }
                }
            }
        }, mSigninTripModel);
    }

}
