/*
 * Lets the logged-in user edit their profile and send all changes in one request. onCreate fills
 * the views from the user held by UserAccountCenter and creates a UserModifyInfoParams for that
 * user's id. Each editor writes its result into params and into the views as it returns: the date
 * dialog, the signature and hobby activities, and the avatar pickers. save then adds the nickname
 * and sex before sending. The avatar passes through a chain of results: camera or gallery, then
 * CropImageActivity, then an upload whose returned image id and host go into params, while a
 * default picture sets them directly.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.interest.activity.ImagePickActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.comm.UploadImageRet;
import com.rentafen.android.api.response.user.Hobby;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 编辑个人资料: avatar (camera, gallery or a default picture), nickname, sex, birthday, signature
 * and hobbies. Only what was changed goes into the params, which are saved with /user/modifyInfo.
 */
public class UserAccountEditActivity extends BaseActivity {

    /**
     * Request codes told apart in onActivityResult; they must stay distinct, and REQUEST_CROP is
     * the step that follows both camera and gallery.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_NET_IMAGE = 4;
    private static final int REQUEST_SIGN = 5;
    private static final int REQUEST_HOBBY = 6;

    /** first day of each month's second sign; HOROSCOPES[m] is the sign before it in month m+1 */
    private static final int[] HOROSCOPE_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Holds 13 entries so that a December date on or after the start day reads index 12, which is
     * 摩羯座 again; its length must stay one more than HOROSCOPE_START_DAY.
     */
    private static final String[] HOROSCOPES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    ImageView avatarIv;
    EditText nicknameEt;
    RadioGroup sexRg;
    TextView birthdayTv;
    TextView signTv;
    TextView hobbyTv;

    /**
     * Collects only the fields set so far; created in onCreate and sent as is by save, so a field
     * that no editor touched stays unset.
     */
    UserModifyInfoParams params;
    /**
     * Current signature, passed to the signature editor so it opens with the existing text.
     */
    String signature;
    /**
     * Hobbies shown in hobbyTv and handed to the hobby editor; it starts from the user's list and
     * is replaced whole by each editor result.
     */
    ArrayList<Hobby> hobbies = new ArrayList<>();
    /**
     * Kept from the camera pick so that the same instance reads the photo back in
     * onActivityResult.
     */
    ImagePicker imagePicker;

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_edit);
        avatarIv = (ImageView) findViewById(R.id.edit_avatar_iv);
        nicknameEt = (EditText) findViewById(R.id.edit_nickname_et);
        sexRg = (RadioGroup) findViewById(R.id.edit_sex_rg);
        birthdayTv = (TextView) findViewById(R.id.edit_birthday_tv);
        signTv = (TextView) findViewById(R.id.edit_sign_tv);
        hobbyTv = (TextView) findViewById(R.id.edit_hobby_tv);
        findViewById(R.id.edit_avatar_row).setOnClickListener(this);
        findViewById(R.id.edit_birthday_row).setOnClickListener(this);
        findViewById(R.id.edit_sign_row).setOnClickListener(this);
        findViewById(R.id.edit_hobby_row).setOnClickListener(this);

        toolbarDelegate.setCenterTitle("编辑资料");
        setToolbarBackIcon();
        toolbarDelegate.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The user must be logged in; its id keys every change that save sends.
        User user = UserAccountCenter.getInstance().getLoginedUser();
        params = new UserModifyInfoParams(user.getUser_id());
        if (!TextUtils.isEmpty(user.getPhoto())) {
            LifeImageLoader.displayImage(user.getPhoto(), avatarIv);
        } else {
            avatarIv.setImageResource(R.mipmap.comm_grzx_icon_head);
        }
        nicknameEt.setText(user.getNickname());
        // Sex 1 checks the boy button and 2 the girl button; any other value leaves both
        // unchecked, and save then sets no sex.
        if (user.getSex() == 1) {
            sexRg.check(R.id.edit_sex_boy_rb);
        } else if (user.getSex() == 2) {
            sexRg.check(R.id.edit_sex_girl_rb);
        }
        // At first the birthday row shows only the horoscope, while a newly picked date shows both
        // the date and the horoscope.
        birthdayTv.setText(TextUtils.isEmpty(user.getHoroscope()) ? "未填写" : user.getHoroscope());
        signature = user.getSignature();
        signTv.setText(TextUtils.isEmpty(signature) ? "未填写" : signature);
        if (user.getHobby() != null) {
            // Adds into this activity's own list, so clearing it later leaves the user's list as
            // it is.
            hobbies.addAll(user.getHobby());
        }
        showHobbies();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_avatar_row:
                // The list position (0 camera, 1 gallery, 2 default picture) is what pickAvatar
                // switches on.
                new MaterialDialog.Builder(this)
                        .items(new String[]{"拍照", "从相册选择", "选择默认头像"})
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                pickAvatar(which);
                            }
                        })
                        .show();
                break;
            case R.id.edit_birthday_row:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, hence month + 1; e.g. 1990, 0, 5 gives
                        // "1990-01-05", and horoscopeOf(1, 5) gives 摩羯座.
                        String birthday = String.format("%04d-%02d-%02d", year, month + 1, day);
                        params.setBirthday(birthday);
                        params.setHoroscope(horoscopeOf(month + 1, day));
                        birthdayTv.setText(birthday + " " + params.getHoroscope());
                    }
                }, 1990, 0, 1).show();
                break;
            case R.id.edit_sign_row:
                Intent signIntent = new Intent(this, UserAccountSignatureEditActivity.class);
                signIntent.putExtra("sign", signature);
                startActivityForResult(signIntent, REQUEST_SIGN);
                break;
            case R.id.edit_hobby_row:
                Intent hobbyIntent = new Intent(this, UserAccountHobbyEditActivity.class);
                // The editor gets the current hobbies and returns the full new selection under the
                // same "hobby" key.
                hobbyIntent.putParcelableArrayListExtra("hobby", hobbies);
                startActivityForResult(hobbyIntent, REQUEST_HOBBY);
                break;
            default:
                break;
        }
    }

    private void pickAvatar(int which) {
        switch (which) {
            case 0:
                imagePicker = ImagePicker.getNewInstance();
                // The photo comes back as REQUEST_CAMERA and is read through this same
                // imagePicker.
                imagePicker.pickImagesFormCamera(this, REQUEST_CAMERA, "AnjuLife");
                break;
            case 1:
                startActivityForResult(ImagePickActivity.newIntent(this, 0), REQUEST_GALLERY);
                break;
            default:
                // Any position other than 0 and 1 opens the default picture list.
                startActivityForResult(new Intent(this, UserAccountChooseNetImageActivity.class), REQUEST_NET_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no intent changes nothing; a cancelled crop keeps the
        // old avatar.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Camera and gallery both lead to crop, and the cropped file then returns as
                // REQUEST_CROP.
                crop(imagePicker.getImageFromCamera(resultCode, this, data));
                break;
            case REQUEST_GALLERY:
                List<String> paths = ImagePickActivity.getDataFromResult(resultCode, data);
                if (paths != null && !paths.isEmpty()) {
                    crop(paths.get(0).replace("file://", ""));
                }
                break;
            case REQUEST_CROP:
                uploadAvatar(data.getStringExtra("path"));
                break;
            case REQUEST_NET_IMAGE:
                // A default picture is already on the server, so its id and host go straight into
                // params without an upload.
                params.setPhoto_id(data.getStringExtra("photo_id"));
                params.setPhoto_host(data.getStringExtra("photo_host"));
                LifeImageLoader.displayImage(data.getStringExtra("path"), avatarIv);
                break;
            case REQUEST_SIGN:
                signature = data.getStringExtra("sign");
                params.setSignature(signature);
                signTv.setText(signature);
                break;
            case REQUEST_HOBBY:
                ArrayList<Hobby> selected = data.getParcelableArrayListExtra("hobby");
                hobbies.clear();
                StringBuilder ids = new StringBuilder();
                for (Hobby hobby : selected) {
                    hobbies.add(hobby);
                    // Ids are joined with commas, e.g. hobbies 3 and 7 give "3,7"; an empty
                    // selection sets an empty string and shows "未填写".
                    ids.append(ids.length() > 0 ? "," : "").append(hobby.getHobby_id());
                }
                params.setHobby(ids.toString());
                showHobbies();
                break;
            default:
                break;
        }
    }

    private void crop(String path) {
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("imageUri", path);
            startActivityForResult(intent, REQUEST_CROP);
        }
    }

    private void uploadAvatar(final String path) {
        showloading("上传中...");
        // The cropped file is uploaded first, and only the id and host it returns go into the
        // profile change.
        ApiClient.imageUploaderService.upload(new TypedFile("image/*", new File(path)), new Callback<UploadImageRet>() {
            @Override
            public void success(UploadImageRet ret, Response response) {
                dismissLoading();
                if (ret != null && ret.isOk()) {
                    // The avatar view changes only after a good upload, and it shows the local
                    // file, so no download is needed.
                    params.setPhoto_id(ret.getImage().getId());
                    params.setPhoto_host(ret.getImage().getHost());
                    LifeImageLoader.displayImage("file://" + path, avatarIv);
                } else {
                    toast("头像上传失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissLoading();
                toast("头像上传失败");
            }
        });
    }

    private void showHobbies() {
        StringBuilder names = new StringBuilder();
        for (Hobby hobby : hobbies) {
            // Names are separated by single spaces; an empty list shows "未填写".
            names.append(names.length() > 0 ? " " : "").append(hobby.getHobby_name());
        }
        hobbyTv.setText(names.length() > 0 ? names.toString() : "未填写");
    }

    private void save() {
        String nickname = nicknameEt.getText().toString().trim();
        // An empty or blank nickname is not set, so the old one stays.
        if (!TextUtils.isEmpty(nickname)) {
            params.setNickname(nickname);
        }
        // The radio ids map back to the same 1 and 2 read in onCreate, sent here as strings.
        if (sexRg.getCheckedRadioButtonId() == R.id.edit_sex_boy_rb) {
            params.setSex("1");
        } else if (sexRg.getCheckedRadioButtonId() == R.id.edit_sex_girl_rb) {
            params.setSex("2");
        }
        // On error or failure the page stays open, so the edits can be saved again.
        ApiClient.userService.userModifyInfo(params, new HttpRequestCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // The user the server returns is handed to UserAccountCenter before the page
                // closes.
                UserAccountCenter.getInstance().updateUserInfo(user);
                toast("保存成功");
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void onFailure(RetrofitError error) {
                toast("网络连接失败，请稍后重试");
            }
        });
    }

    /**
     * month is 1-12. E.g. (1, 19) is 摩羯座 and (1, 20) is 水瓶座.
     */
    static String horoscopeOf(int month, int day) {
        // The start day is the first day of the later sign: (3, 20) is below 21 and gives 双鱼座,
        // while (12, 22) reaches 22 and gives index 12, 摩羯座; a month outside 1-12 runs past the
        // arrays.
        return day < HOROSCOPE_START_DAY[month - 1] ? HOROSCOPES[month - 1] : HOROSCOPES[month];
    }
}
