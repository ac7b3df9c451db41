/*
 * Shows one remote image full screen and closes on a tap of the photo or its container. onCreate
 * reads the URL and album extras, finds the views, binds the close handlers and starts the load.
 * The load listener then swaps the progress bar for either the photo or an empty view. When
 * albumId is non-zero, a long press opens a menu to save the bitmap as a JPEG file. For the user's
 * own album that menu can also delete the album entry on the server, which ends the screen with
 * RESULT_OK and the removed id.
 */
package com.rentafen.android.anjulife.chat.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.RemoveAlbumParams;
import com.rentafen.android.uicomponent.imagepicker.dir.CaptureUtil;
import com.rentafen.android.uicomponent.photoview.PhotoView;
import com.rentafen.android.uicomponent.photoview.PhotoViewAttacher;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ImagePreviewActivity extends BaseActivity {
    /**
     * Set only from the "extra_data" extra, so it stays null when that extra is absent.
     */
    private String imageUrl;

    private RelativeLayout container;
    PhotoView photoView;
    ProgressBar progressBar;

    // 相册id，一般为0，如果圖片是从相册中打开，那么有对应的id
    int albumId;
    // 是否为自己的相册
    private boolean isOwnAlbum;

    /**
     * 显示长按弹出菜单
     */
    private MaterialDialog showActionDialog(final Bitmap bitmap) {
        // Builds the long-press menu, where the item order fixes the meaning of which: index 0
        // always saves, and index 1 deletes and exists only when isOwnAlbum is true. The bitmap is
        // the one handed over when loading completed.
        String[] items;
        if (isOwnAlbum) {
            items = new String[]{"保存", "删除"};
        } else {
            items = new String[]{"保存"};
        }
        return new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0: {
                                saveImage(bitmap);
                                break;
                            }
                            case 1: {
                                // Indeterminate progress dialog that stays open until removeAlbum
                                // answers; each of the three callback paths dismisses it.
                                final MaterialDialog progressDialog = new MaterialDialog.Builder(ImagePreviewActivity.this)
                                        .content("请稍后...")
                                        .progress(true, 0).progressIndeterminateStyle(false)
                                        .show();
                                // The request takes a list of ids, and here it holds only this one
                                // album id.
                                List<Integer> aids = new ArrayList<>(1);
                                aids.add(albumId);
                                long userId = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
                                RemoveAlbumParams request = new RemoveAlbumParams(userId, aids);
                                ApiClient.userService
                                        .removeAlbum(request, new HttpRequestCallback<String>() {
                                            @Override public void onSuccess(String model) {
                                                progressDialog.dismiss();
                                                // Hands the removed id back in the activity result
                                                // under "album_id" before closing.
                                                Intent intent = new Intent();
                                                intent.putExtra("album_id", albumId);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }

                                            // A server-reported error or a transport failure only
                                            // shows a message, and the preview stays open.
                                            @Override public void onError(int code, String message) {
                                                progressDialog.dismiss();
                                                toast(message);
                                            }

                                            @Override public void onFailure(RetrofitError error) {
                                                progressDialog.dismiss();
                                                toast(error.getMessage());
                                            }
                                        });
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * 保存图片
     */
    final void saveImage(@NonNull Bitmap bitmap) {
        // Compresses to JPEG at quality 100 into memory first, then copies the bytes to a new file
        // from CaptureUtil under "AnjuLife". A failure to create or write that file shows the
        // failure toast instead of the saved path.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        FileOutputStream fos = null;
        try {
            File file = new CaptureUtil().setUpPhotoFile("AnjuLife");
            fos = new FileOutputStream(file);
            outputStream.writeTo(fos);
            fos.flush();
            toast("图片已保存到" + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            toast("图片保存失败");
        } finally {
            // Both streams are closed whatever happened; fos is still null if the file could not
            // be created, hence the check.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseDefaultToolbar(false);
        setContentView(R.layout.activity_image_preview);
        // Order matters here. readExtras reads imageUrl, albumId and isOwnAlbum from
        // the intent. findViews looks up the views that bindEvent and loadImage use. Only
        // then does the image load start.
        readExtras();
        findViews();
        bindEvent();
        loadImage();
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    /**
     * With no "extra_data" the screen shows a toast and finishes, but finish only schedules the
     * close, so onCreate still runs its remaining steps. Missing album extras default to 0 and
     * false, which leaves the long-press menu off.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            imageUrl = intent.getStringExtra("extra_data");
            albumId = intent.getIntExtra("album_id", 0);
            isOwnAlbum = intent.getBooleanExtra("is_own_album", false);
        } else {
            toast("图片不存在");
            finish();
        }
    }

    private void loadImage() {
        final DisplayImageOptions options =
                DisplayImageOptionsFactory.createCustomImageOptions(R.drawable.drawable_chat_img_empty);

        // Callbacks can arrive after the screen has started closing, so each one first checks
        // isFinishing and then leaves the views untouched.
        LifeImageLoader.displayImage(imageUrl, photoView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);

                // albumId is 0 for a plain start and for a missing extra, so only album previews
                // get the long-press menu. The loaded bitmap is captured here for a later save.
                if (albumId != 0) {
                    // 如果是从相册中打开的，使其支持长按弹出菜单
                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override public boolean onLongClick(View v) {
                            showActionDialog(loadedImage);
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (isFinishing()) {
                    return;
                }
                // On failure neither the spinner nor the photo stays visible, and the layout's
                // empty_view takes their place.
                progressBar.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }
        });
    }

    private void findViews() {
        container = (RelativeLayout) findViewById(R.id.container);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * Plain preview that passes only the URL, so albumId reads as 0 and no long-press menu
     * appears.
     */
    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("extra_data", imageUrl);
        context.startActivity(intent);
    }

    /**
     * Opens the preview for a result, and isOwnAlbum decides whether delete is offered. On API 16
     * and above the window scales up from startView's full bounds, from (0, 0) to its width and
     * height. Older versions start without that animation, since ActivityOptions needs API 16.
     */
    public static void startFromUserAlbum(BaseActivity from, View startView, int requestCode, String imageUrl, int albumId, boolean isOwnAlbum) {
        Intent intent = new Intent(from, ImagePreviewActivity.class);
        intent.putExtra("extra_data", imageUrl);
        intent.putExtra("album_id", albumId);
        intent.putExtra("is_own_album", isOwnAlbum);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            from.startActivityForResult(intent, requestCode,
                    ActivityOptions.makeScaleUpAnimation(startView, 0, 0, startView.getWidth(), startView.getHeight()).toBundle());
        } else {
            from.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Tapping the photo or the surrounding container closes the preview; the photo reports
        // taps through PhotoViewAttacher's tap callback.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
