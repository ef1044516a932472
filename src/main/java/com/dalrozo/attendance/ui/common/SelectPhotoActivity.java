/*
 * Base screen for picking a photo from the device's external image store; the grid shows every
 * image, and the subclass gets the choice through onImageClick. onCreate builds the grid first and
 * then starts loader 0, which queries MediaStore through a CursorLoader. onLoadFinished turns each
 * row into an ImageBean holding a file Uri from the path and a content Uri from the id, and
 * replaces the adapter's data. Grid cells draw the content Uri with Glide, while a click passes
 * the file Uri and the position to the subclass.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.ui.BaseActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectPhotoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private GridView mGridView;
    /**
     * The path (DATA) becomes the Uri passed on click, _ID becomes the Uri drawn in the grid, and
     * WIDTH and HEIGHT are used to skip rows.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DATA,  //图片的绝对路径
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    /**
     * Created in initView before the loader starts, so onLoadFinished always has an adapter to
     * fill.
     */
    public SelectPhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        initView();
        initData();
    }

    private void initView() {
        setTitleText(R.string.xuanzezhaopian);
        mGridView = (GridView) findViewById(R.id.activity_select_photo_grid_view);
        mAdapter = new SelectPhotoAdapter(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter list, which follows cursor order with the
                // skipped rows left out.
                onImageClick(position, mAdapter.getItem(position).srcUri);
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    private void initData() {
        // Loader id 0 with no arguments; this activity receives all three callbacks.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LogKit.e("devtrace", "onCreateLoader");

        // No selection, arguments or sort order, so every row comes back in the provider's default
        // order.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null, null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogKit.e("devtrace", "onLoadFinished");
        List<ImageBean> photos = new ArrayList<>();
        if (data != null) {
            while (data.moveToNext()) {
                int _width_index = data.getColumnIndex(MediaStore.Images.Media.WIDTH);
                // Rows whose width or height is recorded as 0 are skipped; a missing column (index
                // -1) does not skip the row.
                if (_width_index != -1 && data.getInt(_width_index) == 0) {
                    continue;
                }
                int _height_index = data.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                if (_height_index != -1 && data.getInt(_height_index) == 0) {
                    continue;
                }
                ImageBean bean = new ImageBean();
                int _data_index = data.getColumnIndex(MediaStore.Images.Media.DATA);
                if (_data_index != -1) {
                    // If the DATA column is missing, srcUri stays null and the click handler
                    // receives null.
                    File file = new File(data.getString(_data_index));
                    bean.srcUri = Uri.fromFile(file);
                }
                int _id_index = data.getColumnIndex(MediaStore.Images.Media._ID);
                if (_id_index != -1) {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Example: id 42 gives the external images content Uri with "/42" appended.
                    bean.smallUri = uri.buildUpon().appendPath(Long.toString((data.getInt(_id_index)))).build();
                }
                photos.add(bean);
            }
            mAdapter.setData(photos);
            // Scrolls the grid to the last image after each load.
            mGridView.setSelection(mAdapter.getCount() - 1);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        LogKit.e("devtrace", "onLoaderReset");

        // The adapter keeps its own copied list of ImageBean, so the grid does not read the old
        // cursor after a reset.
        loader.abandon();
    }

    /**
     * Receives the tapped position and the file Uri built from the DATA column.
     */
    public abstract void onImageClick(int position, Uri fromFile);

    private class ImageBean {
        Uri srcUri;
        Uri smallUri;
    }

    private static class SelectPhotoAdapter extends BaseAdapter {
        /**
         * setData copies the beans into this list, so later changes to the caller's list do not
         * reach the grid.
         */
        private List<ImageBean> data = new ArrayList<>();
        private LayoutInflater inflater;
        private Context mContext;

        SelectPhotoAdapter(Context mContext) {
            this.inflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }

        public void setData(List<ImageBean> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ImageBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_select_photo_layout, parent, false);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.item_select_photo_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads smallUri, the content Uri built from the id, not the file Uri handed out on
            // click.
            Glide.with(mContext).load(data.get(position).smallUri.toString()).into(holder.mImageView);
            return convertView;
        }

        class ViewHolder {
            ImageView mImageView;
        }
    }

}
