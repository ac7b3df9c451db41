/*
 * Shows a debug screen with app and device details and lets the user switch the API host and edit
 * the cookie held by the Config singleton. onCreate sets the layout and binds the view fields
 * before it calls refreshViews and setupClickListeners, because both use those fields. A click on
 * either row opens a dialog. Confirming a choice writes the new value into Config, passes Config
 * to ApiClient.debugInit and calls refreshViews so the labels match the new state.
 */
package com.rentafen.android.anjulife.common.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.http.Config;

public class DebugActivity extends BaseActivity {

    @Bind(R.id.debug_switch_api_ll)
    LinearLayout switchApiLl;

    @Bind(R.id.debug_switch_api_tv)
    TextView switchApiTv;

    @Bind(R.id.debug_modify_cookie_ll)
    LinearLayout modifyCookieLl;

    @Bind(R.id.debug_modify_cookie_tv)
    TextView modifyCookieTv;

    @Bind(R.id.debug_version_name_tv)
    TextView versionNameTv;

    @Bind(R.id.debug_version_code_tv)
    TextView versionCodeTv;

    @Bind(R.id.debug_pm_tv)
    TextView pmTv;

    @Bind(R.id.debug_umeng_key_tv)
    TextView umkeyTv;

    @Bind(R.id.debug_device_models_tv)
    TextView deviceModelsTv;

    @Bind(R.id.debug_os_version_tv)
    TextView osVersionTv;

    /**
     * Keeps the first and last five characters and puts seven asterisks between them, so
     * "abcdefghijkl" becomes "abcde*******hijkl". input must be non-null and at least five
     * characters long or substring throws; with five to nine characters the kept head and tail
     * overlap.
     */
    private String maskString(String input) {
        return input.substring(0, 5) + "*******" + input.substring(input.length() - 5, input.length());
    }

    @Override
    protected void initViews() {
    }

    /**
     * Both rows send their clicks to this activity's onClick, which tells them apart by view id.
     */
    private void setupClickListeners() {
        switchApiLl.setOnClickListener(this);
        modifyCookieLl.setOnClickListener(this);
    }

    final void refreshViews() {
        // Only an exact match with apiTestHost counts as the test host; any other host value gets
        // the other label.
        boolean isTestApi = HttpConstants.apiTestHost.equals(Config.getInstance().getApiHost());

        switchApiTv.setText(isTestApi ? "线下" : "线上");
        modifyCookieTv.setText(Config.getInstance().getCookie());

        versionNameTv.setText(PhoneInfo.versionName);
        versionCodeTv.setText(String.valueOf(PhoneInfo.versionCode));
        pmTv.setText(PhoneInfo.pm);
        // The key is shown masked, so PhoneInfo.umengKey must meet maskString's length
        // precondition.
        umkeyTv.setText(maskString(PhoneInfo.umengKey));
        deviceModelsTv.setText(PhoneInfo.deviceModel);
        osVersionTv.setText(PhoneInfo.osVersion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.debug_switch_api_ll:
                // Item positions matter: the callback maps index 0 to apiHost and index 1 to
                // apiTestHost, so reordering these entries means changing the switch below as
                // well.
                String[] hostItems = new String[2];
                hostItems[0] = "线上:" + HttpConstants.apiHost;
                hostItems[1] = "线下:" + HttpConstants.apiTestHost;
                new MaterialDialog.Builder(this)
                        .title("切换API")
                        .items(hostItems)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        // The host is stored before debugInit so the client is
                                        // rebuilt from the updated Config, and refreshViews runs
                                        // last so the label shows the new host.
                                        Config.getInstance().setApiHost(HttpConstants.apiHost);
                                        ApiClient.debugInit(Config.getInstance());
                                        refreshViews();
                                        break;
                                    case 1:
                                        Config.getInstance().setApiHost(HttpConstants.apiTestHost);
                                        ApiClient.debugInit(Config.getInstance());
                                        refreshViews();
                                        break;
                                }
                            }
                        })
                        .show();
                break;
            case R.id.debug_modify_cookie_ll:
                final EditText editText = new EditText(this);
                editText.setSingleLine();
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                editText.setTextColor(getResources().getColor(R.color.alBlackColor));
                // The field starts with the cookie as currently shown and the cursor at its end,
                // so confirming without edits writes the same cookie back.
                editText.setText(modifyCookieTv.getText());
                editText.setSelection(modifyCookieTv.getText().length());
                new MaterialDialog.Builder(this)
                        .title("修改cookie")
                        .customView(editText, true)
                        .positiveText("确定")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Config.getInstance().setCookie(editText.getText().toString());
                                ApiClient.debugInit(Config.getInstance());
                                refreshViews();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);

        setToolbarBackIcon();
        refreshViews();
        setupClickListeners();
    }
}
