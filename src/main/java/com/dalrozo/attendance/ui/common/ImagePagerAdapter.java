/*
 * Pager adapter that shows one zoomable PhotoView per image URL, loads each with Glide and reuses
 * the views of pages the pager destroys. Each page's view is also its key object, and a tap on any
 * page is reported through one shared OnItemClickListener.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * The adapter's own list of URLs. setData replaces its contents rather than keeping the
     * caller's list.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Pool of detached views: destroyItem adds to it and getImageView takes from it. Scrolling
     * therefore needs only as many views as there are pages alive at once.
     */
    private List<PhotoView> imageViews = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    ImagePagerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoView imageView = (PhotoView) object;
        imageViews.add(imageView);
        container.removeView(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = getImageView();
        // A reused view gets a new listener each time, which replaces the one from its previous
        // page.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick();
                }
            }
        });
        // The same placeholder image is shown while loading and when the load fails.
        Glide.with(mContext)
                .load(data.get(position))
                .placeholder(R.mipmap.icon_company_news_list_place_holder)
                .error(R.mipmap.icon_company_news_list_place_holder)
                .into(imageView);
        container.addView(imageView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick();
    }

    private PhotoView getImageView() {
        PhotoView imageView;
        // Takes the oldest pooled view first and creates a new one only when the pool is empty.
        if (imageViews.isEmpty()) {
            imageView = new PhotoView(mContext);
        } else {
            imageView = imageViews.get(0);
            imageViews.remove(0);
        }
        return imageView;
    }

}
