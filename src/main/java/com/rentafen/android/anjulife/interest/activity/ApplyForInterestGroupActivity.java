/*
 * Collects the name, description, spinner category and an optional icon into one
 * InterestGroupInfoParams, then creates the group in one or two network steps. An icon comes from
 * the camera or album screen; onActivityResult passes its path to setIcon, which decodes a
 * downsampled bitmap and writes a JPEG copy to the cache directory. When that copy exists, submit
 * uploads it first and the upload callback fills in the logo fields before calling createGroup;
 * without an icon, createGroup runs directly. The listeners and callbacks are static nested
 * classes that reach back into the activity's package-level fields. The back key, the toolbar
 * arrow and the cancel button all go through onBackPressed, which asks before leaving a form that
 * has content.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.InterestGroupInfoParams;
import com.rentafen.android.api.response.comm.UploadImageRet;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;
import com.rentafen.android.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Form to apply for a new interest group: name, description, category and icon. The icon is
 * uploaded first, then the group is created.
 */
public class ApplyForInterestGroupActivity extends EmojiActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private static final int REQUEST_CAMERA = 16;
    private static final int REQUEST_ALBUM = 17;
    /**
     * Values for showConfirmDialog's which argument.
     */
    private static final int DIALOG_LEAVE = 1;
    private static final int DIALOG_RETRY = 2;

    /**
     * Set only when the camera is chosen; onActivityResult needs it to read the camera result.
     */
    ImagePicker imagePicker;
    /**
     * Touch-down time shared by both text fields' touch listeners.
     */
    long touchDownTime;
    EditText interestGroupNameEt;
    EditText interestGroupDescEt;
    ImageView interestGroupIcon;
    /**
     * Filled step by step by submit, the upload callback and createGroup, and reused on a retry.
     */
    InterestGroupInfoParams groupInfo = new InterestGroupInfoParams();
    private Spinner categorySp;
    /** compressed copy of the chosen icon; deleted once uploaded */
    private File iconFile;

    /**
     * Called from InterestBaseActivity.initViews.
     */
    @Override
    protected void setupPageId() {
        setPageId("1-150000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_interest_group);
        toolbarHelper.setCenterTitle(getString(R.string.interest_title_apply));
        toolbarHelper.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        interestGroupNameEt = (EditText) findViewById(R.id.interest_group_name_et);
        interestGroupDescEt = (EditText) findViewById(R.id.interest_group_desc_et);
        interestGroupIcon = (ImageView) findViewById(R.id.interest_group_icon);
        categorySp = (Spinner) findViewById(R.id.interest_group_category_sp);
        // Each listener is a static nested class holding this activity.
        interestGroupNameEt.setOnTouchListener(new NameTouchListener(this));
        interestGroupDescEt.setOnTouchListener(new DescTouchListener(this));
        findViewById(R.id.interest_group_submit_btn).setOnClickListener(new SubmitClickListener(this));
        findViewById(R.id.interest_group_cancel_btn).setOnClickListener(new CancelClickListener(this));
        interestGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ApplyForInterestGroupActivity.this)
                        .items(new String[]{"拍照", "从相册选择"})
                        .itemsCallback(new IconSourceCallback(ApplyForInterestGroupActivity.this))
                        .build().show();
            }
        });
    }

    /**
     * Lets the nested touch listeners hide EmojiActivity's emoji panel before showing the
     * keyboard.
     */
    void setPanelVisible(boolean visible) {
        setEmojiconVisible(visible);
    }

    void submit() {
        // Trimmed, so a name of only spaces counts as empty and stops the submit.
        String name = interestGroupNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入小组名称");
            return;
        }
        groupInfo.setName(name);
        groupInfo.setContent(interestGroupDescEt.getText().toString().trim());
        // The category id is the spinner position plus one, e.g. the third entry (position 2)
        // sends category 3.
        groupInfo.setCategory_id(categorySp.getSelectedItemPosition() + 1);
        groupInfo.setUser_id(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        groupInfo.setCommunity_id(CommunityHelper.getInstance().getCommunity().getId());
        // With an icon copy on disk, the group is created only after the upload succeeds;
        // otherwise it is created at once with no logo fields.
        if (iconFile != null && iconFile.exists()) {
            showloading("上传中...");
            ApiClient.imageUploaderService.upload(new TypedFile("image/jpeg", iconFile),
                    new IconUploadCallback(this, iconFile));
        } else {
            createGroup(groupInfo.getCategory_id());
        }
    }

    /**
     * Writes the given category back into groupInfo; both callers pass groupInfo's own value, so
     * it stays unchanged.
     */
    void createGroup(int categoryId) {
        groupInfo.setCategory_id(categoryId);
        showloading("提交中...");
        ApiClient.interestService.createInterestGroup(groupInfo, new CreateGroupCallback(this));
    }

    /** 1: leave the unsaved form; 2: submitting failed, retry. */
    void showConfirmDialog(int which) {
        // Each dialog logs its shown event here, and its button callback logs a second id for the
        // button pressed.
        if (which == DIALOG_RETRY) {
            UserUtil.getInstance().setActionEvent("1-280000", "1-280001");
            new MaterialDialog.Builder(this).content("提交失败，是否重试？")
                    .positiveText("重试").negativeText("取消")
                    .callback(new RetryDialogCallback(this)).build().show();
        } else {
            UserUtil.getInstance().setActionEvent("1-290000", "1-290001");
            new MaterialDialog.Builder(this).content("小组尚未提交，确定离开吗？")
                    .positiveText("离开").negativeText("继续填写")
                    .callback(new LeaveDialogCallback(this)).build().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Typed text or a chosen icon counts as unsaved; the spinner choice alone does not.
        if (interestGroupNameEt.length() > 0 || interestGroupDescEt.length() > 0 || iconFile != null) {
            showConfirmDialog(DIALOG_LEAVE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // If imagePicker is null, for example after the activity was recreated, a camera result is
        // ignored.
        if (requestCode == REQUEST_CAMERA && imagePicker != null) {
            path = imagePicker.getImageFromCamera(resultCode, this, data);
        } else if (requestCode == REQUEST_ALBUM) {
            // Only the first picked path is used.
            ArrayList<String> paths = ImagePickActivity.getDataFromResult(resultCode, data);
            if (paths != null && !paths.isEmpty()) {
                path = paths.get(0).replaceFirst("^file://", "");
            }
        }
        // A cancelled or empty pick leaves path null, so the current icon is kept.
        if (path != null) {
            setIcon(path);
        }
    }

    /**
     * Decodes the picture at about the icon's size (IconSampleSizeTask works out the
     * sample size once the icon is laid out) and keeps a JPEG copy for the upload.
     */
    private void setIcon(final String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without loading pixels; a height of 0 or
        // less means the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight <= 0) {
            toast("图片读取失败");
            return;
        }
        // Both runnables go to the icon view's queue and run in order after pending layout, so the
        // first sets inSampleSize from the icon's height and the second decodes with that same
        // options object.
        interestGroupIcon.post(new IconSampleSizeTask(this, options, options.outHeight));
        interestGroupIcon.post(new Runnable() {
            @Override
            public void run() {
                // Switches the shared options from bounds-only to a real pixel decode.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    toast("图片读取失败");
                    return;
                }
                try {
                    // Fixed cache file name: each new pick overwrites the previous copy.
                    File file = new File(getCacheDir(), "interest_group_icon.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 90 is the copy that submit later uploads.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // Set only after the write succeeds, so a failed save leaves the previous
                    // choice in place.
                    iconFile = file;
                    interestGroupIcon.setImageBitmap(bitmap);
                } catch (Exception e) {
                    toast("图片读取失败");
                }
            }
        });
    }

    private static class NameTouchListener implements View.OnTouchListener
    {
        final ApplyForInterestGroupActivity activity;

        NameTouchListener(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        /**
         * On down the listener records the time; on up it compares the hold time with the
         * long-press timeout.
         */
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the parent from taking the gesture while the finger is down; released on
                    // up.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    activity.touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    // a short tap focuses the field and brings up the keyboard
                    if(System.currentTimeMillis() - activity.touchDownTime < ViewConfiguration.getLongPressTimeout()){
                        activity.setPanelVisible(false);
                        activity.showKeyboard(true);
                        activity.interestGroupNameEt.requestFocus();
                    }
                    break;
            }
            // Returning false lets the view still handle the touch itself.
            return false;
        }
    }

    private static class DescTouchListener implements View.OnTouchListener
    {
        final ApplyForInterestGroupActivity activity;

        DescTouchListener(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Same handling as NameTouchListener, but an accepted tap focuses the description field.
         */
        public boolean onTouch(View v, MotionEvent event) {
            // touchDownTime is shared with the name field's listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the parent from taking the gesture while the finger is down; released on
                    // up.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    activity.touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    // a short tap focuses the field and brings up the keyboard
                    if(System.currentTimeMillis() - activity.touchDownTime < ViewConfiguration.getLongPressTimeout()){
                        activity.setPanelVisible(false);
                        activity.showKeyboard(true);
                        activity.interestGroupDescEt.requestFocus();
                    }
                    break;
            }
            // Returning false lets the view still handle the touch itself.
            return false;
        }
    }

    private static class SubmitClickListener implements View.OnClickListener
    {
        final ApplyForInterestGroupActivity activity;

        SubmitClickListener(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Logs the event before submitting, so the log entry comes first.
         */
        public void onClick(View v) {
            activity.log("1-150006");
            activity.submit();
        }
    }

    private static class CancelClickListener implements View.OnClickListener
    {
        final ApplyForInterestGroupActivity activity;

        CancelClickListener(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Uses the same path as the hardware back key.
         */
        public void onClick(View v) {
            activity.log("1-150007");
            activity.onBackPressed();
        }
    }

    private static class RetryDialogCallback extends MaterialDialog.ButtonCallback
    {
        final ApplyForInterestGroupActivity activity;

        RetryDialogCallback(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            UserUtil.getInstance().setActionEvent("1-280000", "1-280003");
            dialog.dismiss();
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // Submits before dismissing; negative only closes the dialog.
            UserUtil.getInstance().setActionEvent("1-280000", "1-280002");
            // Runs the whole submit again, including the icon upload if the copy still exists.
            activity.submit();
            dialog.dismiss();
        }
    }

    private static class CreateGroupCallback extends HttpRequestCallback<Integer>
    {
        final ApplyForInterestGroupActivity activity;

        CreateGroupCallback(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        /**
         * The errno is not used; a server-reported error only shows a toast and offers no retry.
         */
        public void onError(int errno, String errText) {
            activity.dismissLoading();
            // An empty server message falls back to a generic text.
            if(TextUtils.isEmpty(errText)){
                errText = "提交错误";
            }
            ToastUtils.showNormalToast(activity, errText);
        }

        /**
         * A network-level failure offers the retry dialog instead.
         */
        public void onFailure(RetrofitError error) {
            activity.dismissLoading();
            activity.showConfirmDialog(DIALOG_RETRY);
        }

        public void onSuccess(Integer result) {
            // Only a result of 1 counts as success. The loading view is left up because the
            // activity finishes.
            if(result.intValue() == 1){
                ToastUtils.showNormalToast(activity, "提交成功");
                activity.setResult(RESULT_OK);
                activity.finish();
            } else{
                activity.dismissLoading();
                ToastUtils.showNormalToast(activity, "提交失败");
            }
        }
    }

    private static class IconSampleSizeTask
        implements Runnable
    {
        final ApplyForInterestGroupActivity activity;
        final BitmapFactory.Options options;
        /**
         * setIcon passes the picture's full decoded height here, not the icon's height.
         */
        final int targetHeight;

        IconSampleSizeTask(ApplyForInterestGroupActivity activity, BitmapFactory.Options options, int targetHeight)
        {
            this.activity = activity;
            this.options = options;
            this.targetHeight = targetHeight;
        }

        /**
         * A quotient of 0 or 1, e.g. 100 / 150, decodes at full size, since BitmapFactory treats
         * values below 1 as 1.
         */
        public void run()
        {
            // Integer division rounds down, e.g. 600 / 150 gives 4, while 600 / 250 gives 2.
            options.inSampleSize = targetHeight / activity.interestGroupIcon.getHeight();
        }
    }

    /**
     *  上传头像照片
     */
    private static class IconUploadCallback implements Callback<UploadImageRet>
    {
        final ApplyForInterestGroupActivity activity;
        final File file;

        IconUploadCallback(ApplyForInterestGroupActivity activity, File file)
        {
            this.activity = activity;
            this.file = file;
        }

        /**
         * Only a toast is shown; groupInfo and the icon copy stay as they were.
         */
        public void failure(RetrofitError error) {
            activity.toast("网络连接失败");
        }

        public void success(UploadImageRet result, Response response) {
            // The local file is deleted only after a successful upload, and the logo host and id are
            // set before the category call.
            if(result.isOk()){
                // After the delete, iconFile still points at a missing file, so a retried submit
                // skips the upload and keeps the logo fields already set.
                file.delete();
                activity.groupInfo.setLogo_host(result.getImage().getHost());
                activity.groupInfo.setLogo_id(result.getImage().getId());
                activity.createGroup(activity.groupInfo.getCategory_id());
            } else{
                // The file stays on disk when the server rejects the image.
                activity.toast("上传头像失败!");
            }
        }
    }

    /**
     * 添加兴趣图
     */
    static class IconSourceCallback implements MaterialDialog.ListCallback
    {
        /**
         * Holds the activity this picker dialog belongs to; the chosen source decides how the image
         * comes back.
         */
        final ApplyForInterestGroupActivity activity;

        IconSourceCallback(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            // Which is the item index, so 0 and 1 must stay in the order of the dialog's camera and
            // album entries.
            switch (which)
            {
                case 0:
                    // Index 0 is the camera entry; its log id differs from the album entry's.
                    activity.log("1-150004");
                    //拍照
                    activity.imagePicker = ImagePicker.getNewInstance();
                    // The picker is kept on the activity so onActivityResult can fetch the photo
                    // under REQUEST_CAMERA.
                    activity.imagePicker.pickImagesFormCamera(activity, REQUEST_CAMERA, "AnjuLife");
                    break;
                case 1:
                    activity.log("1-150003");
                    //相册
                    Intent i = ImagePickActivity.newIntent(activity, 0);
                    // REQUEST_ALBUM identifies the album result when it returns to the activity.
                    activity.startActivityForResult(i, REQUEST_ALBUM);
                    break;
                default:
                    break;
            }
        }
    }

    private static class LeaveDialogCallback extends MaterialDialog.ButtonCallback
    {
        final ApplyForInterestGroupActivity activity;

        LeaveDialogCallback(ApplyForInterestGroupActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            // Negative only closes the dialog, so the user stays on the form.
            UserUtil.getInstance().setActionEvent("1-290000", "1-290003");
            dialog.dismiss();
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // Positive leaves the screen; dismissing first closes the dialog before the activity
            // finishes.
            UserUtil.getInstance().setActionEvent("1-290000", "1-290002");
            dialog.dismiss();
            activity.finish();
        }
    }
}
