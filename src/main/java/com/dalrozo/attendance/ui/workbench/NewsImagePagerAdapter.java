/*
 * Pages through the image sources in data, loading each into an ImageView with Glide and reporting
 * taps by page index. Views removed by destroyItem go into a pool that instantiateItem draws from
 * before creating new ones. srcData is a second list stored and returned for callers, and is not
 * read within the adapter.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrozo.attendance.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class NewsImagePagerAdapter extends PagerAdapter {

	private List<String> data = new ArrayList<>();
	private List<String> srcData = new ArrayList<>();
	/**
	 * Pool of detached page views waiting for reuse.
	 */
	private List<ImageView> imageViews = new ArrayList<>();

	private Context mContext;

	private OnItemClickListener mOnItemClickListener;

	NewsImagePagerAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void setSrcData(List<String> srcData) {
		// Replaces the previous entries so positions match the current data.
		this.srcData.clear();
		this.srcData.addAll(srcData);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// setData always refreshes the images on screen.
		return POSITION_NONE;
	}

	public String getItem(int position) {
		return data.get(position);
	}

	/**
	 * Returns the internal list itself; changes made through it do not call notifyDataSetChanged.
	 */
	public List<String> getData() {
		return data;
	}

	public List<String> getSrcData() {
		return srcData;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imageView = (ImageView) object;
		// The view is pooled before removal; its image and click listener are replaced when it is
		// reused.
		imageViews.add(imageView);
		container.removeView(imageView);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView imageView = getImageView();
		//图片加载
		Glide.with(mContext).load(getItem(position)).centerCrop()
				.placeholder(R.mipmap.icon_company_news_place_holder)
				.error(R.mipmap.icon_company_news_place_holder)
				.into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// Reports the page index this view was created for, which its next reuse
					// replaces.
					mOnItemClickListener.OnItemClick(position);
				}
			}
		});
		container.addView(imageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	private ImageView getImageView() {
		ImageView imageView;
		// Reuses the oldest pooled view first, creating a new one only when the pool is empty.
		if (imageViews.isEmpty()) {
			imageView = new ImageView(mContext);
		} else {
			imageView = imageViews.get(0);
			imageViews.remove(0);
		}
		return imageView;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void OnItemClick(int position);
	}

}
