/*
 * Builds a list of up to maxPhotoCount photos, taken with the camera or picked from the gallery,
 * and reports every change to the host activity. The host must implement AddPhotoCallbacks, or
 * onAttach throws. The photos list is shared with the adapter and passed to addPhoto after each
 * change, while taps on existing photos go to onItemClick. onCreateView creates the list, the
 * adapter and the chooser dialog, so the click and result handlers depend on it having run.
 * Request codes 100 (camera), 101 (gallery picker) and 102 (a returned list of paths) choose the
 * branch in onActivityResult.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.AddPhotoAdapter;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.models.HouseBaseImage;
import com.rentafen.android.anjulife.interest.activity.ImagePickActivity;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;
import com.rentafen.android.utils.NetworkUtil;
import com.rentafen.android.utils.ToastUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoFragment extends AbstractBaseFragment {
    private AddPhotoCallbacks callbacks;
    @Bind(R.id.grid_add_photo)
    GridView addPhotoGrid;
    @Bind(R.id.emptyView)
    View emptyView;


    private MaterialDialog photoDialog;
    private AddPhotoAdapter photoAdapter;
    ImagePicker imagePicker;
    List<HouseBaseImage> photos;

    /**
     * Hides the soft keyboard only when a focused view has a window token; it is called when a
     * touch goes down on the grid.
     */
    final void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void initPhotoDialog() {
        photoDialog = new MaterialDialog.Builder(getActivity())
                .items(R.array.add_photo_text)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Item 0 of the dialog list opens the camera with request 100, and item 1
                        // opens the gallery picker with request 101; both log their own event code
                        // first.
                        switch (which) {
                            case 0: // photo
                                UserUtil.getInstance().setActionEvent(baseActivity.getPageId(), "1-140004");
                                imagePicker = ImagePicker.getNewInstance();
                                imagePicker.pickImagesFormCamera(getActivity(), 100, "AnjuLife");
                                break;
                            case 1: // photo gallery
                                UserUtil.getInstance().setActionEvent(baseActivity.getPageId(), "1-140003");
                                // The picker is capped at the remaining space: with 3 photos
                                // already added, at most 9 - 3 = 6 more can be picked.
                                Intent pickIntent = ImagePickActivity.newIntent(
                                        getActivity(),
                                        maxPhotoCount - photos.size());
                                startActivityForResult(pickIntent, 101);
                        }
                    }
                }).build();
    }

    public static AddPhotoFragment newInstance() {
        return new AddPhotoFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_photo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    imagePicker = ImagePicker.getNewInstance();
                    // Camera photos are stored with the file-scheme prefix and status UPLOADING,
                    // while gallery paths below are stored as returned with status
                    // BEFORE_UPLOADING.
                    String photoPath = imagePicker.getImageFromCamera(resultCode, getActivity(), data);
                    if (!TextUtils.isEmpty(photoPath)) {
                        HouseBaseImage image = new HouseBaseImage();
                        image.setStatus(HouseBaseImage.ImageStatus.UPLOADING);
                        image.setPath(ImageDownloader.Scheme.FILE.wrap(photoPath));
                        photos.add(image);
                        photoAdapter.notifyDataSetChanged();
                        addPhotoGrid.setVisibility(View.VISIBLE);
                        callbacks.addPhoto(photos);
                    }
                }
                break;
            case 101:
                // The result code is passed to getDataFromResult; a null or empty list adds
                // nothing and sends no callback.
                ArrayList<String> imagePaths = ImagePickActivity.getDataFromResult(resultCode, data);
                if (imagePaths != null && imagePaths.size() > 0) {
                    for (String s : imagePaths) {
                        HouseBaseImage image = new HouseBaseImage();
                        image.setPath(s);
                        image.setStatus(HouseBaseImage.ImageStatus.BEFORE_UPLOADING);
                        photos.add(image);
                    }
                    photoAdapter.notifyDataSetChanged();
                    addPhotoGrid.setVisibility(View.VISIBLE);
                    callbacks.addPhoto(photos);
                }
                break;
            // Keeps only the photos whose stored path appears in the returned list, in that list's
            // order: photos [a, b, c] with paths [c, a] become [c, a]. A path that matches no
            // photo is dropped, and camera photos only match when the prefixed path is returned.
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra("imagePaths");
                    List<HouseBaseImage> tempList = new ArrayList<HouseBaseImage>();
                    for (String path : paths) {
                        for (HouseBaseImage image : photos) {
                            if (image.getPath().equals(path)) {
                                tempList.add(image);
                                break;
                            }
                        }
                    }
                    photos.clear();
                    photos.addAll(tempList);
                    if (callbacks != null) {
                        callbacks.addPhoto(photos);
                    }
                    photoAdapter.notifyDataSetChanged();
                }

                break;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with a message naming it, rather
        // than failing later at the first callback.
        try {
            callbacks = (AddPhotoCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AddPhotoCallbacks");
        }
    }

    /**
     * Upper limit used to work out how many more photos the gallery picker may return.
     */
    static int maxPhotoCount = 9;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initPhotoDialog();
        photos = new ArrayList<HouseBaseImage>();
        photoAdapter = new AddPhotoAdapter(getActivity(), photos);
        addPhotoGrid.setAdapter(photoAdapter);
        // The grid switches to emptyView whenever the adapter reports no items.
        addPhotoGrid.setEmptyView(emptyView);
        addPhotoGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                        break;
                }
                // Returning false lets the grid still handle the touch for scrolling and item
                // clicks.
                return false;
            }
        });
        return view;
    }

    @OnItemClick(R.id.grid_add_photo)
    public void onGridItemClick(int position) {
        UserUtil.getInstance().setActionEvent(baseActivity.getPageId(), "1-140002");
        if (position == photos.size()) {
            if (!NetworkUtil.isNetworkAvailable(LifeApplication.getInstance())) {
                ToastUtils.showNormalToast(getActivity(), "无网络连接");
            } else {
                photoDialog.show();
            }
        } else if (position < photos.size()) {

            if (callbacks != null) {
                callbacks.onItemClick(position);
            }
        }
    }

    @OnClick(R.id.image_add_photo)
    void onImageAddPhotoClick() {
        // Unlike the grid's add cell, this opens the chooser without checking the network.
        photoDialog.show();
    }
    /**
     * The host activity implements this to receive the whole photo list after each change and the
     * index of a tapped photo.
     */
    public interface AddPhotoCallbacks {
        public void addPhoto(List<HouseBaseImage> photos);

        public void onItemClick(int position);
    }
}
