package com.rentafen.android.anjulife.useraccount.fragment;

import android.view.View;

/**
 * The tag holds an index into hobbies. In single mode, other tags are cleared before this one is
 * selected.
 */
class HobbySelectFragment$3 implements View.OnClickListener {
	final HobbySelectFragment fragment;

	HobbySelectFragment$3(HobbySelectFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		if (v.isSelected()) {
			v.setSelected(false);
			fragment.deselectHobby(i);
		} else {
			if (fragment.maxCount == 1) {
				for (int j = 0; j < fragment.tagWrap.getChildCount(); j++) {
					if (fragment.tagWrap.getChildAt(j).isSelected()) {
						fragment.tagWrap.getChildAt(j).setSelected(false);
					}
				}
			}
			v.setSelected(true);
			fragment.selectHobby(i);
		}
		fragment.updateTagStates();
		if (fragment.actionLog != null)
			fragment.actionLog.hobbyClickLog();
	}
}
