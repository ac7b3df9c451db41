package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.interest.InterestGroupInfoParams;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import retrofit.mime.TypedFile;

/**
 * Form to apply for a new interest group: name, description, category and icon. The icon is
 * uploaded first, then the group is created.
 */
public class ApplyForInterestGroupActivity extends EmojiActivity {

    private static final int REQUEST_CAMERA = 16;
    private static final int REQUEST_ALBUM = 17;
    private static final int DIALOG_LEAVE = 1;
    private static final int DIALOG_RETRY = 2;

    ImagePicker imagePicker;
    long touchDownTime;
    EditText interestGroupNameEt;
    EditText interestGroupDescEt;
    ImageView interestGroupIcon;
    InterestGroupInfoParams groupInfo = new InterestGroupInfoParams();
    private Spinner categorySp;
    /** compressed copy of the chosen icon; deleted once uploaded */
    private File iconFile;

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
        interestGroupNameEt.setOnTouchListener(new ApplyForInterestGroupActivity$2(this));
        interestGroupDescEt.setOnTouchListener(new ApplyForInterestGroupActivity$3(this));
        findViewById(R.id.interest_group_submit_btn).setOnClickListener(new ApplyForInterestGroupActivity$4(this));
        findViewById(R.id.interest_group_cancel_btn).setOnClickListener(new ApplyForInterestGroupActivity$5(this));
        interestGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ApplyForInterestGroupActivity.this)
                        .items(new String[]{"拍照", "从相册选择"})
                        .itemsCallback(new ApplyForInterestGroupActivity$11(ApplyForInterestGroupActivity.this))
                        .build().show();
            }
        });
    }

    void setPanelVisible(boolean visible) {
        setEmojiconVisible(visible);
    }

    void submit() {
        String name = interestGroupNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入小组名称");
            return;
        }
        groupInfo.setName(name);
        groupInfo.setContent(interestGroupDescEt.getText().toString().trim());
        groupInfo.setCategory_id(categorySp.getSelectedItemPosition() + 1);
        groupInfo.setUser_id(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        groupInfo.setCommunity_id(CommunityHelper.getInstance().getCommunity().getId());
        if (iconFile != null && iconFile.exists()) {
            showloading("上传中...");
            ApiClient.imageUploaderService.upload(new TypedFile("image/jpeg", iconFile),
                    new ApplyForInterestGroupActivity$9(this, iconFile));
        } else {
            createGroup(groupInfo.getCategory_id());
        }
    }

    void createGroup(int categoryId) {
        groupInfo.setCategory_id(categoryId);
        showloading("提交中...");
        ApiClient.interestService.createInterestGroup(groupInfo, new ApplyForInterestGroupActivity$7(this));
    }

    /** 1: leave the unsaved form; 2: submitting failed, retry. */
    void showConfirmDialog(int which) {
        if (which == DIALOG_RETRY) {
            UserUtil.getInstance().setActionEvent("1-280000", "1-280001");
            new MaterialDialog.Builder(this).content("提交失败，是否重试？")
                    .positiveText("重试").negativeText("取消")
                    .callback(new ApplyForInterestGroupActivity$6(this)).build().show();
        } else {
            UserUtil.getInstance().setActionEvent("1-290000", "1-290001");
            new MaterialDialog.Builder(this).content("小组尚未提交，确定离开吗？")
                    .positiveText("离开").negativeText("继续填写")
                    .callback(new ApplyForInterestGroupActivity$12(this)).build().show();
        }
    }

    @Override
    public void onBackPressed() {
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
        if (requestCode == REQUEST_CAMERA && imagePicker != null) {
            path = imagePicker.getImageFromCamera(resultCode, this, data);
        } else if (requestCode == REQUEST_ALBUM) {
            ArrayList<String> paths = ImagePickActivity.getDataFromResult(resultCode, data);
            if (paths != null && !paths.isEmpty()) {
                path = paths.get(0).replaceFirst("^file://", "");
            }
        }
        if (path != null) {
            setIcon(path);
        }
    }

    /**
     * Decodes the picture at about the icon's size (ApplyForInterestGroupActivity$8 works out the
     * sample size once the icon is laid out) and keeps a JPEG copy for the upload.
     */
    private void setIcon(final String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight <= 0) {
            toast("图片读取失败");
            return;
        }
        interestGroupIcon.post(new ApplyForInterestGroupActivity$8(this, options, options.outHeight));
        interestGroupIcon.post(new Runnable() {
            @Override
            public void run() {
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    toast("图片读取失败");
                    return;
                }
                try {
                    File file = new File(getCacheDir(), "interest_group_icon.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    iconFile = file;
                    interestGroupIcon.setImageBitmap(bitmap);
                } catch (Exception e) {
                    toast("图片读取失败");
                }
            }
        });
    }
}
