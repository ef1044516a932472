/*
 * Renders a news article as a vertical list of content blocks, each an image when its type is 0
 * and text otherwise. The view type picks the holder; text blocks take their color and size from
 * their flags: title 18sp, time 14sp, body 16sp. Images load through Glide with a placeholder for
 * loading and errors. Tapping an image reports its index among image blocks, not its adapter
 * position, through getImagePosition, which depends on the hasTitle and hasTime flags that binding
 * sets.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.WindowKit;
import com.dalrozo.attendance.model.workbench.CompanyNewsDetailModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NewCompanyNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;

	private List<CompanyNewsDetailModel.ContentBean> data = new ArrayList<>();

	private Context mContext;

	/**
	 * Set when a title or time block is bound and reset by setData; getImagePosition uses them to
	 * skip leading rows, so they are true only once those rows have been bound.
	 */
	private boolean hasTitle = false;
	private boolean hasTime = false;

	protected OnImageItemClickListener mOnImageItemClickListener;

	public NewCompanyNewsAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<CompanyNewsDetailModel.ContentBean> data) {
		hasTitle = false;
		hasTime = false;
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder newsViewHolder;
		// Any view type other than 0 gets a text holder, matching the default branch in
		// onBindViewHolder.
		switch (viewType) {
			case 0:
				View imageView_Holder = inflater.inflate(R.layout.item_news_image_layout, parent, false);
				newsViewHolder = new ImageViewHolder(imageView_Holder);
				break;
			default:
				View textView_Holder = inflater.inflate(R.layout.item_news_text_layout, parent, false);
				newsViewHolder = new TextViewHolder(textView_Holder);
				break;
		}
		return newsViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
			case 0:
				// If the holder does not match the block's type, binding is skipped and the row
				// keeps its old content.
				if (holder instanceof ImageViewHolder) {
					ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
					ImageView item_news_image = imageViewHolder.item_news_image;
					//图片加载
					Glide.with(mContext).load(getItemViewContent(position)).centerCrop()
							.placeholder(R.mipmap.icon_news_details_image)
							.error(R.mipmap.icon_news_details_image)
							.into(item_news_image);
					// Keyed with the view id so the position sits in its own tag slot; the click
					// handler reads it back from the same key.
					item_news_image.setTag(R.id.item_news_image, position);
					item_news_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnImageItemClickListener != null) {
								// Converts the adapter position to the image's index among image
								// blocks.
								int pos = getImagePosition((int) v.getTag(R.id.item_news_image));
								mOnImageItemClickListener.OnItemClick(pos);
							}
						}
					});

					if (position == getItemCount() - 1) {
						imageViewHolder.item_news_divider.setVisibility(View.VISIBLE);
					} else {
						imageViewHolder.item_news_divider.setVisibility(View.GONE);
					}
				}
				break;
			default:
				if (holder instanceof TextViewHolder) {
					TextViewHolder textViewHolder = (TextViewHolder) holder;
					CompanyNewsDetailModel.ContentBean contentBean = getItem(position);
					// isTitle is checked first, so a block flagged as both title and time is
					// styled as a title.
					if (contentBean.isTitle) {
						hasTitle = true;
						textViewHolder.item_news_text.setTextColor(MainApplication.getApp().getApplicationContext().getResources().getColor(R.color.color_black_1));
						textViewHolder.item_news_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
					} else if (contentBean.isTime) {
						hasTime = true;
						textViewHolder.item_news_text.setTextColor(MainApplication.getApp().getApplicationContext().getResources().getColor(R.color.color_black_3));
						textViewHolder.item_news_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
					} else {
						textViewHolder.item_news_text.setTextColor(MainApplication.getApp().getApplicationContext().getResources().getColor(R.color.color_black_2));
						textViewHolder.item_news_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
					}
					textViewHolder.item_news_text.setText(getItemViewContent(position));
					if (position == getItemCount() - 1) {
						textViewHolder.item_news_divider.setVisibility(View.VISIBLE);
					} else {
						textViewHolder.item_news_divider.setVisibility(View.GONE);
					}
				}
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		//0为图片 其余为文字
		return data.get(position).type;
	}

	public String getItemViewContent(int position) {
		return data.get(position).content;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Starts at -1 so the first image counted gives index 0, and skips one leading row for each of
	 * hasTitle and hasTime. Example: [title, time, image, text, image] with both flags set gives
	 * num 2; tapping position 4 counts images at 2 and 4 and returns 1. Returns -1 if no image
	 * lies in the range.
	 */
	public int getImagePosition(int itemPosition) {
		int imagePosition = -1;
		int num = 0;
		if (hasTitle) {
			num++;
		}
		if (hasTime) {
			num++;
		}
		for (int i = num; i <= itemPosition; i++) {
			if (data.get(i).type == 0) {
				imagePosition++;
			}
		}
		return imagePosition;
	}

	public CompanyNewsDetailModel.ContentBean getItem(int position) {
		return data.get(position);
	}

	/**
	 * Registers the single image-tap listener, replacing any earlier one.
	 */
	public void OnImageItemClickListener(OnImageItemClickListener onItemClickListener) {
		mOnImageItemClickListener = onItemClickListener;
	}

	private static class TextViewHolder extends RecyclerView.ViewHolder {
		public TextView item_news_text;
		public View item_news_divider;

		public TextViewHolder(View itemView) {
			super(itemView);
			item_news_text = (TextView) itemView.findViewById(R.id.item_news_text);
			item_news_divider = (View) itemView.findViewById(R.id.item_news_divider);
		}
	}

	private static class ImageViewHolder extends RecyclerView.ViewHolder {

		public ImageView item_news_image;
		public View item_news_divider;
		/**
		 * Screen width less 20dp, with a height two-thirds of it. Example: a 1080px screen where
		 * 20dp is 60px gives width 1020 and height (1020/3)*2 = 680; the division rounds down
		 * first, so width 1000 gives 333*2 = 666.
		 */
		private int width = WindowKit.getWindowWidthSize() - Dp2PxKit.dip2px(20);
		private int height = (width / 3) * 2;

		public ImageViewHolder(View itemView) {
			super(itemView);
			item_news_image = (ImageView) itemView.findViewById(R.id.item_news_image);
			item_news_divider = (View) itemView.findViewById(R.id.item_news_divider);
			// Field initializers run before this constructor body, so width and height are already
			// set.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);
			imageParams.gravity = Gravity.CENTER_HORIZONTAL;
			item_news_image.setLayoutParams(imageParams);
			item_news_image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	public interface OnImageItemClickListener {
		public void OnItemClick(int position);
	}
}
