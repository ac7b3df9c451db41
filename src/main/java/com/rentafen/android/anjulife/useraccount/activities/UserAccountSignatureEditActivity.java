/*
 * Screen for editing a personal signature of up to 24 characters. onCreate binds the views, sets
 * up the toolbar, registers the click and text listeners, then reads any existing signature from
 * the launching intent and fills it in. Each edit updates the remaining-character counter and the
 * save button's enabled state, and saving returns the text to the caller under the same "sign"
 * extra.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;

public class UserAccountSignatureEditActivity extends BaseActivity {

    @Bind(R.id.sign_edit)
    EditText signEdit;
    @Bind(R.id.count_text)
    TextView countText;
    @Bind(R.id.save_btn)
    View saveBtn;

    private String signText;

    /**
     * The save button is enabled only while the text is non-empty.
     */
    private void updateSaveButton(String signText) {
        if (signText.isEmpty()) {
            saveBtn.setEnabled(false);
        } else {
            saveBtn.setEnabled(true);
        }
    }

    @Override
    public void bindEvent() {
        saveBtn.setOnClickListener(this);
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The counter shows 24 minus the current length, so 10 characters display 14;
                // reaching 24 or more also shows a toast about the limit.
                countText.setText(String.valueOf(24 - s.length()));
                updateSaveButton(signEdit.getText().toString());
                if (s.length() >= 24) {
                    makeToast("签名不超过24个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void bindUI() {
        // setText fires the watcher registered in bindEvent, so the counter reflects the prefilled
        // text; the cursor is then moved to its end.
        if (signText != null) {
            saveBtn.setEnabled(false);
            signEdit.setText(signText);
            signEdit.setSelection(signEdit.getText().length());
        }
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    public void initTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarBackIcon();
        toolbarDelegate.setCenterTitle("个性签名");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // The result reuses the launching intent, overwriting its "sign" extra with the
                // edited text.
                getIntent().putExtra("sign", signEdit.getText().toString());
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_info_sign_edit);
        ButterKnife.bind(this);
        initTitle();
        // bindEvent must run before bindUI so the watcher is already attached when the saved
        // signature is inserted.
        bindEvent();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("sign"))){

        }
        signText =getIntent().getStringExtra("sign");
        bindUI();
    }
}
