/*
 * Base adapter for ListView and GridView. It owns the item list, inflates rows from one of several
 * layouts and leaves binding to subclasses. getView inflates only when no recycled view is given,
 * uses getItemViewType as an index into layoutIds, sets a row click that reports the position,
 * then calls initConvertViewHolder. setData replaces or appends and always calls
 * notifyDataSetChanged.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 适配器父类.
 * 构造时传入每种 item 类型的布局，getItemViewType 的返回值就是布局的下标.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<T> mData = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    /**
     * Its length is the view-type count, so at least one layout must be passed, and
     * getItemViewType must return 0 up to length - 1.
     */
    private int[] layoutIds;

    public BaseListAdapter(Context context, @LayoutRes int... layoutIds) {
        this.inflater = LayoutInflater.from(context);
        this.layoutIds = layoutIds;
    }

    /**
     * 绑定 item 数据，convertView 已经按类型创建好
     */
    public abstract void initConvertViewHolder(View convertView, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // BaseAdapter's default getItemViewType is 0, so with one layout every row uses
            // layoutIds[0]; a recycled convertView is reused only for its own type.
            convertView = inflater.inflate(layoutIds[getItemViewType(position)], parent, false);
        }
        // 默认点击整行回调 OnItemClick，子类可在 initConvertViewHolder 中重新设置
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });
        initConvertViewHolder(convertView, position);
        return convertView;
    }

    /**
     * 替换数据
     */
    public void setData(List<T> data) {
        setData(data, false);
    }

    /**
     * @param isAdd true 追加到末尾，false 替换
     */
    public void setData(List<T> data, boolean isAdd) {
        // Example: with 3 items, setData(two items, true) leaves 5 and setData(two items) leaves
        // 2. A null list empties the adapter when replacing and adds nothing when appending.
        if (!isAdd) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
