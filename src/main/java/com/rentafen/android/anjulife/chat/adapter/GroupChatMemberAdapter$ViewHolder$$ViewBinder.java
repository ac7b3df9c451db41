/*
 * Binds and releases the two view fields of GroupChatMemberAdapter.ViewHolder through ButterKnife.
 * bind finds each required id in the source and casts it into the target's field, naming the field
 * in the error raised when a view is missing; unbind sets both fields to null so the holder no
 * longer refers to the views.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class GroupChatMemberAdapter$ViewHolder$$ViewBinder<T extends GroupChatMemberAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.person_img, "field 'personImg'");
    target.personImg = finder.castView(view, R.id.person_img, "field 'personImg'");
    view = finder.findRequiredView(source, R.id.person_name, "field 'personName'");
    target.personName = finder.castView(view, R.id.person_name, "field 'personName'");
  }

  @Override public void unbind(T target) {
    target.personImg = null;
    target.personName = null;
  }
}
