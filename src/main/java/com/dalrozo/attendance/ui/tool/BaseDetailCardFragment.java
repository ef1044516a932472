/*
 * Detail fragment body for card-patch applications, showing the shift, the reason and up to three
 * thumbnail images. initView inflates content_card_apply into the base content layout and keeps
 * the three image views. setData fills the label rows with a shared label width and loads the
 * thumbnails. Tapping a thumbnail opens ImageActivity on the full-size URLs at that index.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.ui.common.ImageActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public abstract class BaseDetailCardFragment extends BaseDetailOAFragment {

    public static final int MAX_IMAGE_COUNT = 3;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;

    @Override
    protected void initView() {
        // Must run after super.initView, which provides the mContentLayout and mRootView used
        // here.
        super.initView();
        LayoutInflater.from(getContext()).inflate(R.layout.content_card_apply, mContentLayout, true);
        mImageView1 = (ImageView) mRootView.findViewById(R.id.layout_card_apply_image1);
        mImageView2 = (ImageView) mRootView.findViewById(R.id.layout_card_apply_image2);
        mImageView3 = (ImageView) mRootView.findViewById(R.id.layout_card_apply_image3);
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean data) {
        super.setData(data);
        // The label column width is the bukadian label's width at 14sp plus 20dp. Every row gets
        // this width so their contents line up.
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(getString(R.string.shenqingshichang));
        float max = textView.getPaint().measureText(getString(R.string.bukadian)) + Dp2PxKit.dip2px(20);
        setItemData(R.id.layout_card_apply_patch_title_layout, getString(R.string.bukadian), data.shiftName, false, max);
        setItemData(R.id.layout_card_apply_desc_layout, getString(R.string.shuoming), data.reason, false, max);
        setItemData(R.id.layout_card_apply_patch_content_layout, "", "", false, max);

        if (data.picList != null && !data.picList.isEmpty()) {
            setItemData(R.id.layout_card_apply_pic_title_layout, getString(R.string.tupian), null, false, max);
            // The cases fall through, and default shares case 3. Three or more pictures load slots
            // 3, 2 and 1, two load slots 2 and 1, and one loads only the first; a list of 5 shows
            // indexes 2, 1 and 0. Click listeners are set only on slots that received an image.
            switch (data.picList.size()) {
                default:
                case 3:
                    Glide.with(this).load(data.picList.get(2).urlThumb).placeholder(R.mipmap.icon_apply_card__photo_default)
                            .error(R.mipmap.icon_apply_card__photo_default).centerCrop().into(mImageView3);
                    mImageView3.setOnClickListener(this);
                case 2:
                    Glide.with(this).load(data.picList.get(1).urlThumb).placeholder(R.mipmap.icon_apply_card__photo_default)
                            .error(R.mipmap.icon_apply_card__photo_default).centerCrop().into(mImageView2);
                    mImageView2.setOnClickListener(this);
                case 1:
                    Glide.with(this).load(data.picList.get(0).urlThumb).placeholder(R.mipmap.icon_apply_card__photo_default)
                            .error(R.mipmap.icon_apply_card__photo_default).centerCrop().into(mImageView1);
                    mImageView1.setOnClickListener(this);
                    break;
            }
        } else {
            // With no pictures, both the picture title row and the image strip are hidden.
            mRootView.findViewById(R.id.layout_card_apply_pic_title_layout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_card_apply_image_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mImageView1) {
            startImageActivity(0);
        } else if (v == mImageView2) {
            startImageActivity(1);
        } else if (v == mImageView3) {
            startImageActivity(2);
        }
    }

    private void startImageActivity(int pos) {
        Intent intent = new Intent(getActivity(), ImageActivity.class);
        intent.putExtra("LOAD_TYPE", 1);
        // The slots load urlThumb, but the viewer gets the full url, starting at the tapped slot's
        // index.
        intent.putExtra("LOAD_DATA", toImageArray(mDetailDataBean.picList));
        intent.putExtra("LOAD_CURRENT_POS", pos);
        startActivity(intent);
    }

    private String[] toImageArray(ArrayList<ApplyDetailModel.PicBean> arrayList) {
        if (arrayList == null) return null;
        // Caps the array at MAX_IMAGE_COUNT to match the three slots: 5 pictures give 3 URLs, 2
        // give 2, and a null list gives null.
        String[] result = new String[arrayList.size() <= MAX_IMAGE_COUNT ? arrayList.size() : MAX_IMAGE_COUNT];
        for (int index = 0; index < result.length; index++) {
            result[index] = arrayList.get(index).url;
        }
        return result;
    }

}
