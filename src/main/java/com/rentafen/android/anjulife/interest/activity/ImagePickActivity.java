/*
 * Shows the device's external images in a grid and returns the chosen file paths as the activity
 * result. With maxCount 0, one tap picks a single image; otherwise taps toggle up to maxCount
 * images and a toolbar button confirms. onCreate starts a background task that maps image IDs to
 * thumbnail paths. The image loader starts only after that task finishes, so thumbnailPaths is
 * filled before the first cell binds. selectedPaths is shared by the adapter's click handlers, the
 * confirm button and returnSelection. Callers build the launch intent with newIntent and read the
 * result with getDataFromResult.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class ImagePickActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The adapter reads DATA and _ID from the image rows, and the thumbnail map is keyed by
     * IMAGE_ID, which matches an image's _ID.
     */
    private static final String[] imageProjection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
    private static final String[] thumbnailProjection = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};
    /** 指明获取选中图片的张数的 Intent extra 键 */
    private static final String INTENT_EXTRA_KEY_TO_INDICATE_MAX_COUNT = "com.rentafen.android.anjulife.common.imagepicker.ImagePickActivity";
    /** 获取选中图片的路径的 Intent extra 键 */
    private static final String INTENT_EXTRA_KEY_TO_GET_SELECTED_PATHS = "com.rentafen.android.anjulife.common.imagepicker.data";
    @Bind(R.id.gridView)
    GridView gridView;
    private MyCursorAdapter adapter;
    private DisplayImageOptions displayOptions = DisplayImageOptionsFactory.createBrokerImageOptions(100);

    /** 最多选择图片的张数，0 表示单选 */
    int maxCount;
    /**
     * Holds paths wrapped with the image loader's file scheme, the same strings the adapter
     * compares and that are returned to the caller.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Empty until the thumbnail task finishes, and then replaced whole by its result.
     */
    SparseArray<String> thumbnailPaths = new SparseArray<>();


    /**
     * Clickable uses the yellow color-state list; otherwise a fixed gray is used.
     */
    private void updateRightTextColor(boolean clickable) {
        if (clickable) {
            ColorStateList colorStateList = getResources().getColorStateList(R.color.toolbar_text_color_yellow);
            toolbarDelegate.setRightTextColor(colorStateList);
        } else {
            toolbarDelegate.setRightTextColor(getResources().getColor(R.color.alLightGrayColor));
        }
    }

    private void initToolbar() {
        // In single-select mode no confirm text is set up, because a tap returns at once.
        if(maxCount != 0) {
            toolbarDelegate.setRightClickable(false);
            updateRightTextColor(false);
            toolbarDelegate.setRightText("确定");
        }
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据已选图片的张数更新toolbar右侧按钮
     */
    final void updateConfirmButton() {
        // With maxCount 9 and 3 selected, the button reads "确定3/9" and becomes clickable; this
        // activity is passed along, and its onClick returns the selection.
        if (selectedPaths.size() == 0) {
            toolbarDelegate.setRightText("确定");
            toolbarDelegate.setRightClickable(false);
            updateRightTextColor(false);
        } else {
            toolbarDelegate.setRightText("确定" + selectedPaths.size() + "/" + maxCount, this);
            toolbarDelegate.setRightClickable(true);
            updateRightTextColor(true);
        }
    }

    /**
     * 将已选图片的路径设为返回值，关闭本界面。
     */
    final void returnSelection() {
        Intent data = new Intent();
        // The list itself is stored under the result key, and RESULT_OK marks the result as valid.
        data.putStringArrayListExtra(INTENT_EXTRA_KEY_TO_GET_SELECTED_PATHS, selectedPaths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 根据{@link ImagePickActivity#newIntent(Context, int)}启动本 Activity，
     * 待选中图片后，将触发{@link Activity#onActivityResult(int, int, Intent)}回调。
     * 将其参数传进来即可获取图片的路径。
     *
     * @param resultCode       {@link Activity#onActivityResult(int, int, Intent)} 的 resultCode 参数
     * @param intentToGetPaths {@link Activity#onActivityResult(int, int, Intent)} 的 data 参数
     * @return 选中图片的路径，结果不是图片选择器返回时为 null
     */
    public static ArrayList<String> getDataFromResult(int resultCode, Intent intentToGetPaths) {
        // A cancelled result or a missing data intent gives null instead of an empty list.
        if (resultCode == Activity.RESULT_OK && intentToGetPaths != null) {
            return intentToGetPaths.getStringArrayListExtra(INTENT_EXTRA_KEY_TO_GET_SELECTED_PATHS);
        } else {
            return null;
        }
    }

    /**
     * 启动本 Activity 的 Intent
     *
     * @param maxCount  最多可选择几张图片，0 表示单选
     * @return Intent
     */
    public static Intent newIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, ImagePickActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_TO_INDICATE_MAX_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    public void onClick(View v) {
        returnSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        // 最多选择图片的个数
        maxCount = getIntent().getIntExtra(INTENT_EXTRA_KEY_TO_INDICATE_MAX_COUNT, 0);
        initToolbar();
        ButterKnife.bind(this);
        // Starts with no cursor; the loader swaps one in once the thumbnails are ready.
        adapter = new MyCursorAdapter(this, null, true);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // The image loader is initialised from this task's onPostExecute, not here.
        new GetThumbnailAsyncTask().execute();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only images whose SIZE in bytes is above 500 are listed, newest modification first.
        return new CursorLoader(this, baseUri, imageProjection,
                // 排除过小的图片
                MediaStore.Images.Media.SIZE + " > 500",
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");// 按修改时间倒序
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, which stays under the loader's management.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    public class MyCursorAdapter extends CursorAdapter {

        public MyCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            final ImageView iv = (ImageView) view.findViewById(R.id.select_photo_iv);
            final ImageView iv_select = (ImageView) view.findViewById(R.id.select_iv);
            // The cell's identity is the wrapped DATA path, which is also the value stored in
            // selectedPaths.
            final String path = ImageDownloader.Scheme.FILE.wrap(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            String thumbPath = null;
            // The thumbnail is looked up by the image's _ID; a missing or empty entry falls back
            // to the full image.
            if (!TextUtils.isEmpty(thumbnailPaths.get(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))))) {
                // 有系统缩略图时优先显示缩略图
                thumbPath = ImageDownloader.Scheme.FILE.wrap(thumbnailPaths.get(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            }
            // A recycled cell that already shows this path skips reloading and keeps its listener,
            // while the check mark below is refreshed on every bind, so notifyDataSetChanged
            // updates the marks without reloading images.
            if (!path.equals(iv.getTag())) {
                iv.setTag(path);
                if (!TextUtils.isEmpty(thumbPath)) {
                    LifeImageLoader.displayImage(thumbPath, iv, displayOptions);
                } else {
                    LifeImageLoader.displayImage(path, iv, displayOptions);
                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In multi-select mode, for example with maxCount 3 and 3 chosen, tapping
                        // a chosen image removes it, while tapping a new one is ignored.
                        if (maxCount == 0) { // 单个选择，直接返回数据
                            selectedPaths.add(path);
                            returnSelection();
                        } else if (selectedPaths.size() > maxCount) {
                        } else { // 多张选择
                            if (selectedPaths.contains(path)) {
                                selectedPaths.remove(path);
                            } else if (selectedPaths.size() == maxCount) {
                                return;
                            } else {
                                selectedPaths.add(path);
                            }
                            // Rebinds the cells to refresh their check marks and updates the
                            // button count.
                            notifyDataSetChanged();
                            updateConfirmButton();
                        }
                    }
                });
            }

            if (selectedPaths.contains(path)) {
                iv_select.setVisibility(View.VISIBLE);

            } else {
                iv_select.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return View.inflate(context, R.layout.item_select_photo, null);
        }
    }

    /**
     * doInBackground queries thumbnails off the main thread, and onPostExecute stores the map and
     * starts loader 0 with the activity as callbacks.
     */
    private class GetThumbnailAsyncTask extends AsyncTask<Void, Void, SparseArray<String>> {

        /**
         * Build a sparse array (image id, thumbnail) , it will be used instead of querying the content resolver every time
         */
        private SparseArray<String> buildThumbnailMap(Cursor thumbCursor) {
            SparseArray<String> thumbnailsArray = new SparseArray<String>();
            // An empty cursor gives an empty map; the cursor is closed either way.
            if (thumbCursor.moveToFirst()) {
                int imageIdColumnIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumnIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int imageID = thumbCursor.getInt(imageIdColumnIndex);
                    String path = thumbCursor.getString(dataColumnIndex);
                    // When several rows share an IMAGE_ID, the later row replaces the earlier one.
                    thumbnailsArray.put(imageID, path);
                } while (thumbCursor.moveToNext());
            }
            thumbCursor.close();
            return thumbnailsArray;
        }

        /**
         * Get the thumbnail paths (in a background thread)
         */
        protected SparseArray<String> loadThumbnails(Void... params) {
            Cursor thumbCursor = getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbnailProjection,
                    null,
                    null, null);

            return buildThumbnailMap(thumbCursor);
        }

        /**
         * Store the thumbnail paths and start loading the images
         */
        protected void onThumbnailsLoaded(SparseArray<String> result) {
            super.onPostExecute(result);
            thumbnailPaths = result;
            // initLoader with id 0 reuses an existing loader with that id instead of creating a
            // new one.
            getSupportLoaderManager().initLoader(0, null, ImagePickActivity.this);
        }

        // Thread for getting the thumbnail paths
        protected SparseArray<String> doInBackground(Void... params) {
            return loadThumbnails(params);
        }

        protected void onPostExecute(SparseArray<String> result) {
            onThumbnailsLoaded(result);
        }
    }
}
