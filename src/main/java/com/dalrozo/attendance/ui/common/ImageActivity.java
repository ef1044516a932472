/*
 * Full-screen image viewer that pages through an array of image URLs passed in the launch intent,
 * opens at a given index and closes when an image is tapped. initView must run before initData,
 * because initData fills the adapter that initView creates.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.CustomViewPager;

import java.util.Arrays;

public class ImageActivity extends BaseActivity {

    public static final String LOAD_TYPE = "LOAD_TYPE";
    public static final String LOAD_DATA = "LOAD_DATA";
    public static final String LOAD_CURRENT_POS = "LOAD_CURRENT_POS";

    public static final int LOAD_TYPE_URL_ARRAY = 1;

    private CustomViewPager mViewPager;

    private ImagePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initView();
        initData();
    }

    public void initView() {
        mViewPager = (CustomViewPager) findViewById(R.id.image_view_pager);

        mAdapter = new ImagePagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ImagePagerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick() {
                ImageActivity.this.onBackPressed();
            }
        });
    }

    public void initData() {
        Intent srcIntent = getIntent();
        int currentPos = srcIntent.getIntExtra(LOAD_CURRENT_POS, 0);
        // A missing type gives -1, which matches no case, so the pager stays empty but
        // setCurrentItem still runs. For example, type 1 with data {a, b, c} and position 2 shows
        // c first.
        int type = srcIntent.getIntExtra(LOAD_TYPE, -1);
        switch (type) {
            case LOAD_TYPE_URL_ARRAY: {
                String[] datas = srcIntent.getStringArrayExtra(LOAD_DATA);
                if (datas != null) {
                    mAdapter.setData(Arrays.asList(datas));
                }
            }
            break;
        }
        // Called after setData, so the pager already knows its page count.
        mViewPager.setCurrentItem(currentPos);
    }


}
