/*
 * A grid-cell adapter for employee beans that draws each cell from the bean's own flags.
 * `setEffectiveIds` sets `enable` from an id list, and `setCheck` sets `selected` only on enabled
 * beans whose `userId` matches. Binding turns these flags into the cell background and the text
 * enabled state. A click first reports the position to the item listener, then calls `setCheck`
 * when the bean is enabled. Avatars load through Glide into a private transform that centre-crops
 * to a square and paints it as a circle.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.tools.TracingEmployeeModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

class EmployeeLocationAdapter extends BaseListAdapter<TracingEmployeeModel.TracingEmployeeBean> {
    /**
     * Kept so that every bind can construct a `GlideCircleTransform`, which takes a Context.
     */
    private Context mContext;

    EmployeeLocationAdapter(Context context, @LayoutRes int... layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        // Finds the holder cached in the view's tag, or creates one, so recycled cells skip the
        // `findViewById` lookups.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        final TracingEmployeeModel.TracingEmployeeBean item = getItem(position);
        // The listener is set again on every bind, so it always captures this bind's position and
        // bean. A click on a disabled employee is still reported to the listener, but selection
        // does not change.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.OnItemClick(position);
                if(item.enable)
                    setCheck(getItem(position).userId);
            }
        });
        // The background is set in both branches because a recycled cell may still carry the
        // previous bean's selection background.
        if(item.selected) {
            holder.item_employee_location_root.setBackgroundResource(R.drawable.shape_rectangle_border_5a8ff0_335a8ff0);
        } else {
            holder.item_employee_location_root.setBackgroundResource(R.drawable.shape_rectangle_no_border_ffffff);
        }
        // The bean's `enable` flag becomes the enabled state of the name and department views.
        holder.item_employee_location_name.setEnabled(item.enable);
        holder.item_employee_location_dept.setEnabled(item.enable);
        holder.item_employee_location_name.setText(item.userName);
        holder.item_employee_location_dept.setText(item.deptName);
        // The watch marker shows only when `isWatched` is exactly the string "1". Any other value,
        // including null, hides it, and calling `equals` on the literal avoids a null dereference.
        if("1".equals(item.isWatched)) holder.item_employee_location_watch.setVisibility(View.VISIBLE);
        else holder.item_employee_location_watch.setVisibility(View.GONE);
        // The head icon serves as both placeholder and error image, so a missing or failing
        // `userHead` still shows an avatar.
        Glide.with(MainApplication.getApp()).load(item.userHead).transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.icon_my_head_man).placeholder(R.mipmap.icon_my_head_man).into(holder.item_employee_location_head);
    }

    static class ViewHolder {
        private View item_employee_location_root;
        private ImageView item_employee_location_head;
        private ImageView item_employee_location_watch;
        private TextView item_employee_location_name;
        private TextView item_employee_location_dept;

        private ViewHolder(View convertView) {
            item_employee_location_root = convertView.findViewById(R.id.item_employee_location_root);
            item_employee_location_head = (ImageView)convertView.findViewById(R.id.item_employee_location_head);
            item_employee_location_watch = (ImageView)convertView.findViewById(R.id.item_employee_location_watch);
            item_employee_location_name = (TextView)convertView.findViewById(R.id.item_employee_location_name);
            item_employee_location_dept = (TextView)convertView.findViewById(R.id.item_employee_location_dept);
        }

        /**
         * A tag that is not null is cast to `ViewHolder`, so this only works on views whose tag is
         * set here and nowhere else.
         */
        public static ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if(holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Each bean's `enable` becomes true only if its `userId` is in `ids`, so an empty list
     * disables every bean. The `selected` flag is not touched, so a bean that was selected before
     * can stay selected after it is disabled.
     */
    void setEffectiveIds(List<String> ids) {
        for(TracingEmployeeModel.TracingEmployeeBean tracingEmployeeBean : mData) {
            LogKit.e("devtester", "names = " + tracingEmployeeBean.userName);
            tracingEmployeeBean.enable = ids.contains(tracingEmployeeBean.userId);
        }
        notifyDataSetChanged();
    }

    /**
     * This walks every bean, so all others are deselected. `TextUtils.equals` tolerates nulls, and
     * an id that matches no enabled bean clears all selection.
     */
    void setCheck(String id) {
        for(TracingEmployeeModel.TracingEmployeeBean tracingEmployeeBean : mData) {
            tracingEmployeeBean.selected = TextUtils.equals(id, tracingEmployeeBean.userId) && tracingEmployeeBean.enable;
        }
        notifyDataSetChanged();
    }

    /**
     * Glide transformation that turns the loaded bitmap into a circular avatar.
     */
    private static class GlideCircleTransform  extends BitmapTransformation {
        GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result =circleCrop(pool, toTransform);
            return result;
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Example: a 300x200 source gives size 200, x = 50 and y = 0, so the middle 200x200
            // square is cut out.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // Reuses an ARGB_8888 bitmap of the right size from Glide's pool when one is
            // available, and allocates a new one otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the square's pixels, and only the area inside the circle is drawn.
            // CLAMP tiling does not matter because the circle fits within the square.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For size 200, r = 100, which draws a circle centred at (100, 100) that touches all
            // four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Returns the class name as the cache id, so all instances count as the same
            // transformation.
            return getClass().getName();
        }
    }
}
