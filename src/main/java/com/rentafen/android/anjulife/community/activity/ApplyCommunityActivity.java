/*
 * Screen where the user enters a community name and address and submits them as an application.
 * onCreate binds the views, attaches listeners, prefills the name from the "name" extra and sets
 * whether submit is enabled. Each field has a text watcher that keeps submit enabled only while
 * both fields are non-empty, and that shows the field's clear button while it has text. submit
 * checks the fields again, shows a progress dialog, sends the request and dismisses the dialog on
 * every outcome; only success closes the screen. The screen logs user actions as events tagged
 * with pageId.
 */
package com.rentafen.android.anjulife.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.community.ApplyCommunityParams;
import com.rentafen.android.utils.DebugUtil;

import retrofit.RetrofitError;

/**
 * 申请小区界面
 */
public class ApplyCommunityActivity extends BaseActivity {

    /**
     * Package-private so that the binder can assign them directly.
     */
    @Bind(R.id.apply_community_name_et)
    EditText nameEt;
    @Bind(R.id.apply_community_name_clear_btn)
    ImageButton nameClearBtn;
    @Bind(R.id.apply_community_address_et)
    EditText addressEt;
    @Bind(R.id.apply_community_address_clear_btn)
    ImageButton addressClearBtn;
    @Bind(R.id.apply_community_submit_btn)
    Button submitBtn;

    @Override
    protected void initViews() {
        // Page id that tags the events logged on this screen.
        setPageId("0-150000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserUtil.getInstance().setActionEvent(pageId, "0-150001");
        setContentView(R.layout.activity_apply_community);
        ButterKnife.bind(this);
        // Order matters here. Listeners are attached before showPrefilledName writes the
        // prefilled name, so that write fires the name watcher.
        setToolbarBackIcon();
        initListeners();
        showPrefilledName();
        // Needed when no name was prefilled: then no watcher has fired yet, so the button state
        // would otherwise never be set.
        updateSubmitEnabled();
        // This hides the name clear button even after showPrefilledName showed it for a prefilled
        // name. It comes back on focus or the next edit.
        nameClearBtn.setVisibility(View.GONE);
    }

    /**
     * Each field has its own watcher and focus listener sharing that field's clear button. A clear
     * click empties the field, which fires the watcher, hides the button and disables submit.
     */
    private void initListeners() {
        nameEt.addTextChangedListener(new MyTextWatcher(nameClearBtn));
        nameEt.setOnFocusChangeListener(new MyFocusChangeListener(nameEt, nameClearBtn));
        addressEt.addTextChangedListener(new MyTextWatcher(addressClearBtn));
        addressEt.setOnFocusChangeListener(new MyFocusChangeListener(addressEt, addressClearBtn));
        nameClearBtn.setOnClickListener(new ClearBtnClickListener(nameEt));
        addressClearBtn.setOnClickListener(new ClearBtnClickListener(addressEt));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtil.getInstance().setActionEvent(pageId, "0-150004");
                submit();
            }
        });
    }

    final void submit() {
        String name = nameEt.getText().toString();
        String address = addressEt.getText().toString();
        // Checked again even though the button is disabled while a field is empty. If both are
        // empty, only the name toast shows.
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.toast_apply_community_name_empty));
        } else if (TextUtils.isEmpty(address)) {
            toast(getString(R.string.toast_apply_community_address_empty));
        } else {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .content("请稍后...")
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(true)
                    .show();
            // onError and onFailure both show the same failure toast and keep the screen open, so
            // the user can submit again.
            ApiClient.communityService.applyCommunity(new ApplyCommunityParams(name, address), new HttpRequestCallback<String>() {
                @Override
                public void onError(int status, String msg) {
                    dialog.dismiss();
                    toast(getString(R.string.toast_apply_community_submit_failed));
                    DebugUtil.e("zhangsan","ApplyCommunityActivity---onError:" + msg);
                }

                @Override
                public void onFailure(RetrofitError retrofitError) {
                    dialog.dismiss();
                    toast(getString(R.string.toast_apply_community_submit_failed));
                    DebugUtil.e("zhangsan","ApplyCommunityActivity---onFailure:" + retrofitError.getMessage());
                }

                @Override
                public void onSuccess(String s) {
                    dialog.dismiss();
                    toast(getString(R.string.toast_apply_community_submit_success));
                    // On success the screen closes after the toast.
                    finish();
                    DebugUtil.d("zhangsan","ApplyCommunityActivity---onSuccess:" + s);
                }
            });
        }
    }

    private void showPrefilledName() {
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
            // Moves the cursor to the end of the prefilled text.
            nameEt.setSelection(name.length());
            nameClearBtn.setVisibility(View.VISIBLE);
        } else {
            nameClearBtn.setVisibility(View.GONE);
        }
        addressClearBtn.setVisibility(View.GONE);
    }

    private void updateSubmitEnabled() {
        String name = nameEt.getText().toString();
        String address = addressEt.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }

    /**
     * name may be null or empty. showPrefilledName treats both the same and leaves the field blank.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, ApplyCommunityActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private class MyTextWatcher implements TextWatcher {

        private ImageButton clearBtn;

        public MyTextWatcher(ImageButton clearBtn) {
            this.clearBtn = clearBtn;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitEnabled();
            // The event is logged only when the button goes from hidden to shown. Typing "ab" into
            // an empty name logs on 'a' and not on 'b'. Editing a prefilled name logs once,
            // because onCreate hid its button.
            if (s.length() > 0) {
                if (clearBtn.getVisibility() == View.GONE) {
                    // Only the two clear buttons are matched; any other id logs nothing.
                    switch (clearBtn.getId()) {
                        case R.id.apply_community_name_clear_btn:
                            UserUtil.getInstance().setActionEvent(pageId, "0-150002");
                            break;
                        case R.id.apply_community_address_clear_btn:
                            UserUtil.getInstance().setActionEvent(pageId, "0-150003");
                            break;
                    }
                }
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.GONE);
            }
        }
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        private EditText editText;
        private ImageButton clearBtn;

        public MyFocusChangeListener(EditText editText, ImageButton clearBtn) {
            this.editText = editText;
            this.clearBtn = clearBtn;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The button shows only while the field is focused and non-empty, so losing focus
            // hides it even if text remains.
            if (hasFocus && editText.getText().toString().length() > 0) {
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.GONE);
            }
        }

    }

    private class ClearBtnClickListener implements View.OnClickListener {

        private EditText editText;

        public ClearBtnClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            // Setting empty text fires the field's watcher, which hides this button and disables
            // submit.
            editText.setText("");
        }
    }
}
