/*
 * Binds company news items into list rows, reusing one ViewHolder per row view through the view's
 * tag. For each position it chooses which separators show: an optional divider and the top line on
 * the first row, the part line on the other rows, and a bottom line on the last row. The last row
 * can also show a "find news" link that opens the full news list. Title and date come from the
 * item, and Glide loads the item's url into the row image with a placeholder. The context is held
 * weakly, and both the image load and the link skip their work once it is gone.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.workbench.CompanyNewsModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class CompanyNewsAdapter extends BaseListAdapter<CompanyNewsModel.CompanyNewsBean> {

    /**
     * When true, only row 0 shows the divider; when false, no row does.
     */
    private boolean firstItemDividerEnable = true;
    /**
     * Controls the link on the last row and is off by default.
     */
    private boolean moreEnable = false;
    /**
     * Held weakly so the adapter does not keep the context alive; every use checks for null first.
     */
    private WeakReference<Context> mContext;

    public CompanyNewsAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
        this.mContext = new WeakReference<Context>(mContext);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // For example, with this flag on and 5 rows, row 0 shows the divider and rows 1 to 4 hide
        // it.
        if (firstItemDividerEnable) {
            if (position == 0) {
                holder.item_company_news_divider.setVisibility(View.VISIBLE);
            } else {
                holder.item_company_news_divider.setVisibility(View.GONE);
            }
        } else {
            holder.item_company_news_divider.setVisibility(View.GONE);
        }

        // The first row shows the top line, and every later row shows the part line instead.
        if (position == 0) {
            holder.item_company_news_top_line.setVisibility(View.VISIBLE);
            holder.item_company_news_top_part_line.setVisibility(View.GONE);
        } else {
            holder.item_company_news_top_line.setVisibility(View.GONE);
            holder.item_company_news_top_part_line.setVisibility(View.VISIBLE);
        }

        // Every branch sets all three views, because a recycled row view keeps whatever visibility
        // an earlier position gave it. With a single item, row 0 is both the first and the last
        // row.
        if (position == getCount() - 1) {
            holder.item_company_news_bottom_line.setVisibility(View.VISIBLE);
            if (moreEnable) {
                holder.item_company_news_find_news.setVisibility(View.VISIBLE);
                holder.item_company_news_find_news_line.setVisibility(View.VISIBLE);
                // A new listener is attached each time the last row is bound. It starts
                // CompanyNewsActivity only if the weakly held context still exists.
                holder.item_company_news_find_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = mContext.get();
                        if (context != null) {
                            context.startActivity(new Intent(context, CompanyNewsActivity.class));
                        }
                    }
                });
            } else {
                holder.item_company_news_find_news.setVisibility(View.GONE);
                holder.item_company_news_find_news_line.setVisibility(View.GONE);
            }
        } else {
            holder.item_company_news_bottom_line.setVisibility(View.GONE);
            holder.item_company_news_find_news.setVisibility(View.GONE);
            holder.item_company_news_find_news_line.setVisibility(View.GONE);
        }

        // Title and date are read through getItem, while the image url below is read from mData at
        // the same position.
        holder.item_company_news_title.setText(((CompanyNewsModel.CompanyNewsBean) getItem(position)).title);
        holder.item_company_news_time.setText(((CompanyNewsModel.CompanyNewsBean) getItem(position)).date);
        Context context = mContext.get();
        if (context != null) {
            // The same placeholder shows while loading and when the load fails. centerCrop fills
            // the image view.
            Glide.with(context).load(mData.get(position).url)
                    .placeholder(R.mipmap.icon_company_news_list_place_holder)
                    .error(R.mipmap.icon_company_news_list_place_holder)
                    .centerCrop()
                    .into(holder.item_company_news_jpg);
        }
    }

    public void setFirstItemDividerEnable(boolean firstItemDividerEnable) {
        this.firstItemDividerEnable = firstItemDividerEnable;
    }

    public void setMoreEnable(boolean moreEnable) {
        this.moreEnable = moreEnable;
    }

    /**
     * Caches a row's child views so findViewById runs once per row view rather than on every bind.
     */
    static class ViewHolder {

        private ViewHolder(View convertView) {
            this.item_company_news_divider = convertView.findViewById(R.id.item_company_news_divider);
            this.item_company_news_top_line = convertView.findViewById(R.id.item_company_news_top_line);
            this.item_company_news_top_part_line = convertView.findViewById(R.id.item_company_news_top_part_line);
            this.item_company_news_jpg = (ImageView) convertView.findViewById(R.id.item_company_news_jpg);
            this.item_company_news_title = (TextView) convertView.findViewById(R.id.item_company_news_title);
            this.item_company_news_time = (TextView) convertView.findViewById(R.id.item_company_news_time);
            this.item_company_news_bottom_line = convertView.findViewById(R.id.item_company_news_bottom_line);
            this.item_company_news_find_news = convertView.findViewById(R.id.item_company_news_find_news);
            this.item_company_news_find_news_line = convertView.findViewById(R.id.item_company_news_find_news_line);
        }

        View item_company_news_divider;
        View item_company_news_top_line;
        View item_company_news_top_part_line;
        ImageView item_company_news_jpg;
        TextView item_company_news_title;
        TextView item_company_news_time;
        View item_company_news_bottom_line;
        View item_company_news_find_news;
        View item_company_news_find_news_line;

        public static ViewHolder getViewHolder(View convertView) {
            // After the first bind, the tag holds the holder. A null tag means a new view, so its
            // holder is built and stored on it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
