/*
 * Fills SettingActivity's six view fields from the given source when ButterKnife binds it, and
 * sets them back to null on unbind.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails on a missing id rather than returning null, with a message naming
        // the field; castView gives the typed fields, and loginOutBtn comes from the save_btn id.
        target.aboutUs = (View) finder.findRequiredView(source, R.id.about_us,"field 'aboutUs'");
        target.userAgreement = (View) finder.findRequiredView(source, R.id.user_agreement,"field 'userAgreement'");
        target.updateStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.update_status,"field 'updateStatus'"), R.id.update_status,"field 'updateStatus'");
        target.loginOutBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.save_btn,"field 'loginOutBtn'"), R.id.save_btn,"field 'loginOutBtn'");
        target.sayHello = (View) finder.findRequiredView(source, R.id.say_hello,"field 'sayHello'");
        target.toggleButton = (ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.say_hello_tb,"field 'toggleButton'"), R.id.say_hello_tb,"field 'toggleButton'");

    }

    @Override
    public void unbind(T target) {
        // Drops every view reference so the activity holds none of its views after unbinding.
        target.aboutUs = null;
        target.userAgreement = null;
        target.updateStatus = null;
        target.loginOutBtn = null;
        target.sayHello = null;
        target.toggleButton = null;

    }
}
