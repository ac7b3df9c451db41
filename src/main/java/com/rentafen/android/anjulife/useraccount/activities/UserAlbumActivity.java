/*
 * Shows a user's album photos in a grid and loads the next page as the grid is scrolled to its
 * end. All cells live in albums, which the adapter reads; ui_type tells them apart: 4 is the add
 * cell kept at index 0 of one's own album, 0 is a stored photo, 1 is set when an upload starts,
 * and tapping a 3 starts its upload again. New photos go in after the add cell and are handed to
 * UploadAlbumService, whose local broadcasts carry the updated Album back to its cell by local
 * path. Deleting from edit mode or from a photo's preview removes the matching cells once done.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.activity.ImagePreviewActivity;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.services.UploadAlbumService;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.RemoveAlbumParams;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.api.response.user.AlbumList;
import com.rentafen.android.anjulife.useraccount.adapter.UserAlbumAdapter;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

/**
 * A user's album: a grid of the photos from /user/getAlbumList, paged by start_id. On the own
 * album the first cell adds photos (camera or gallery, uploaded by UploadAlbumService, whose
 * progress broadcasts redraw their cells), "编辑" picks photos to delete, and a photo's preview
 * can delete it too.
 */
public class UserAlbumActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_PREVIEW = 3;
    private static final int PAGE_SIZE = 30;
    /**
     * These must equal the action and extra key that UploadAlbumService broadcasts with, or no
     * progress reaches the grid.
     */
    private static final String ACTION_UPLOAD = "com.rentafen.android.anjulife.common.services.action.UPLOAD";
    private static final String EXTRA_ITEM = "com.rentafen.android.anjulife.common.services.extra.ITEM";

    GridView grid;
    UserAlbumAdapter adapter;
    /**
     * Shared with UserAlbumAdapter, which draws from it, so every change here is followed by a
     * notify or a single-cell update.
     */
    final List<Album> albums = new ArrayList<>();
    long userId;
    boolean isSelf;
    boolean editing;
    /**
     * Set while a page request is out, so scroll events during it start no second request.
     */
    boolean loading;
    /**
     * Cleared when the server reports no more photos or a request fails, which stops loading on
     * scroll for good.
     */
    boolean hasMore = true;

    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cell is found by local path, the value set by addPhoto; a broadcast whose path
            // matches no cell is ignored.
            Album item = intent.getParcelableExtra(EXTRA_ITEM);
            for (int i = 0; item != null && i < albums.size(); i++) {
                if (TextUtils.equals(item.getLocalPath(), albums.get(i).getLocalPath())) {
                    albums.set(i, item);
                    // Only that cell is redrawn, so progress updates don't rebuild the whole grid.
                    adapter.updateView(grid, i, false);
                    break;
                }
            }
        }
    };

    public static void start(Context ctx, String userId, String nickname, boolean isSelf) {
        Intent intent = new Intent(ctx, UserAlbumActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("is_self", isSelf);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_album);
        // user_id must be a numeric string, or parseLong throws.
        userId = Long.parseLong(getIntent().getStringExtra("user_id"));
        isSelf = getIntent().getBooleanExtra("is_self", false);
        String nickname = getIntent().getStringExtra("nickname");
        toolbarDelegate.setCenterTitle(isSelf ? "我的相册" : (TextUtils.isEmpty(nickname) ? "相册" : nickname + "的相册"));
        setToolbarBackIcon();

        grid = (GridView) findViewById(R.id.user_album_gv);
        if (isSelf) {
            Album add = new Album();
            // The add cell has only its type set and stays at index 0; paging appends and uploads
            // insert after it.
            add.setUi_type(4);
            albums.add(add);
            toolbarDelegate.setRightText("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button deletes and leaves edit mode: removeChecked reads the
                    // checked positions before setEditing(false) clears them.
                    if (editing) {
                        removeChecked();
                    }
                    setEditing(!editing);
                }
            });
            // Only one's own album uploads photos, so only it listens for progress.
            LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, new IntentFilter(ACTION_UPLOAD));
        } else {
            // Only other users' albums get the empty view, since one's own grid always holds the
            // add cell.
            grid.setEmptyView(findViewById(R.id.user_album_empty_tv));
        }
        adapter = new UserAlbumAdapter(this, albums);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(view, position);
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads when the last cell is visible; total > 0 skips scroll calls made while the
                // grid is still empty.
                if (hasMore && !loading && total > 0 && first + visible >= total) {
                    load();
                }
            }
        });
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }

    /** The next page: the photos older than the last one shown. */
    void load() {
        loading = true;
        // startId is the id of the last stored photo in list order, e.g. cells [add, 105, 104,
        // 103] give 103; with no stored photo it stays 0 for the first page.
        int startId = 0;
        for (Album a : albums) {
            if (a.getUi_type() == 0 && a.getAlbum_id() != 0) {
                startId = a.getAlbum_id();
            }
        }
        ApiClient.userService.getAlbumList(userId, startId, PAGE_SIZE, new HttpRequestCallback<AlbumList>() {
            @Override
            public void onSuccess(AlbumList list) {
                loading = false;
                // Only has_more equal to 1 keeps paging on.
                hasMore = list.getHas_more() == 1;
                if (list.getAlbum_list() != null) {
                    albums.addAll(list.getAlbum_list());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorDisplay) {
                loading = false;
                // A failed page stops automatic paging until the page is opened again.
                hasMore = false;
                toast(errorDisplay);
            }

            @Override
            public void onFailure(RetrofitError error) {
                loading = false;
                hasMore = false;
                toast("网络异常");
            }
        });
    }

    void onCellClick(View view, int position) {
        Album album = albums.get(position);
        if (editing) {
            // In edit mode only stored photos can be checked; taps on the add cell and on upload
            // cells are ignored.
            if (album.getUi_type() == 0) {
                adapter.setItemChecked(grid, position);
            }
        } else if (album.getUi_type() == 4) {
            new MaterialDialog.Builder(this)
                    .items(R.array.add_photo_text)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            ImagePicker imagePicker = ImagePicker.getNewInstance();
                            if (which == 0) {
                                imagePicker.pickImagesFormCamera(UserAlbumActivity.this, REQUEST_CAMERA, "AnjuLife");
                            } else {
                                // The gallery allows up to 9 photos at once.
                                imagePicker.pickImagesFormGallery(UserAlbumActivity.this, 9, REQUEST_GALLERY);
                            }
                        }
                    })
                    .show();
        } else if (album.getUi_type() == 3) {
            // Tapping a type-3 cell sends it to upload again and redraws it as waiting.
            upload(album);
            adapter.updateView(grid, position, false);
        } else if (album.getUi_type() == 0) {
            // A photo that has no server url yet is previewed from its local file.
            String url = TextUtils.isEmpty(album.getAlbum_url()) ? album.getLocalPath() : album.getAlbum_url();
            ImagePreviewActivity.startFromUserAlbum(this, view, REQUEST_PREVIEW, url, album.getAlbum_id(), isSelf);
        }
    }

    void setEditing(boolean editing) {
        this.editing = editing;
        toolbarDelegate.getRightTitleTv().setText(editing ? "删除" : "编辑");
        if (!editing) {
            // Leaving edit mode drops all checks, so the next edit starts empty.
            adapter.clearCheckedItemList(grid, false);
        }
    }

    /** Deletes the checked photos on the server, then drops their cells. */
    void removeChecked() {
        final List<Album> checked = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int position : adapter.getCheckedItemList()) {
            // The Album objects are kept as well as their ids, so they can be removed by object
            // once the server answers.
            checked.add(albums.get(position));
            ids.add(albums.get(position).getAlbum_id());
        }
        // With nothing checked no request is sent, and the caller still leaves edit mode.
        if (ids.isEmpty()) {
            return;
        }
        showloading("请稍后...");
        ApiClient.userService.removeAlbum(new RemoveAlbumParams(userId, ids), new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                albums.removeAll(checked);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorDisplay) {
                dismissLoading();
                toast(errorDisplay);
            }

            @Override
            public void onFailure(RetrofitError error) {
                dismissLoading();
                toast("网络异常");
            }
        });
    }

    /** Queues the photo at the local path (a file: uri) for upload, newest first after the add cell. */
    void addPhoto(String path) {
        Album album = new Album();
        // The path is stored as a file uri, which is also the key that upload broadcasts are
        // matched on.
        album.setLocalPath(ImageDownloader.Scheme.FILE.wrap(path));
        // Index 1 places it right after the add cell, ahead of all older photos.
        albums.add(1, album);
        upload(album);
    }

    void upload(Album album) {
        // Marks the cell as waiting at 0 progress until the service's broadcasts replace it.
        album.setUi_type(1);
        album.setUploadProgress(0);
        album.setUploadTip("等待上传");
        UploadAlbumService.startActionUpload(this, album);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                String path = ImagePicker.getNewInstance().getImageFromCamera(resultCode, this, data);
                // An empty camera path adds nothing.
                if (!TextUtils.isEmpty(path)) {
                    addPhoto(path);
                }
                break;
            case REQUEST_GALLERY:
                List<LocalImage> images = ImagePicker.getNewInstance().getImagesFromGallery(resultCode, data);
                // the first picked ends up first
                Collections.reverse(images);
                // Each addPhoto inserts at index 1, so picks A, B, C, reversed to C, B, A, end as
                // [add, A, B, C].
                for (LocalImage image : images) {
                    addPhoto(image.getData());
                }
                break;
            case REQUEST_PREVIEW:
                // The preview returns the id of the photo it deleted; only a stored photo with
                // that id is removed.
                int albumId = data.getIntExtra("album_id", 0);
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).getUi_type() == 0 && albums.get(i).getAlbum_id() == albumId) {
                        albums.remove(i);
                        break;
                    }
                }
                break;
            default:
                // Unknown request codes return before the grid is refreshed.
                return;
        }
        adapter.notifyDataSetChanged();
    }
}
