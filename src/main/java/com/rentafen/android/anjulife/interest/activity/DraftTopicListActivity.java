/*
 * Lists the logged-in user's locally stored topic drafts and lets each be resent or deleted.
 * onCreate loads every draft from TopicDraftDao into one list, and DraftTopicListFragment reads
 * that same list through getDatas. Tapping a draft opens a two-item dialog; resending and deleting
 * both remove the entry from that list and notify the fragment's adapter. If a publish fails,
 * showPublishFailDialog reloads the list from the DAO and refreshes the fragment before showing
 * the base dialog.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.interest.databases.TopicDraftDao;
import com.rentafen.android.anjulife.interest.fragment.DraftTopicListFragment;
import com.rentafen.android.anjulife.interest.operation.PublishTopicOperation;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.request.interest.PublishTopicParams;

import java.util.List;

public class DraftTopicListActivity extends InterestBaseActivity implements
        DraftTopicListFragment.DataAndUiIF {
    /**
     * One shared list: the fragment displays it and click positions index into it, so it must stay
     * in the adapter's order.
     */
    private List<PublishTopicParams> topicDrafts;
    private TopicDraftDao topicDraftDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("1-220001", bp);
        setContentView(R.layout.activity_fragment_container);
        ButterKnife.bind(this);

        initBackIcon();

        topicDraftDao = new TopicDraftDao();
        topicDrafts = topicDraftDao.queryAllTopicDrafts();

        initDraftListFragment(savedInstanceState);
    }

    private void initDraftListFragment(Bundle savedInstanceState) {
        // The saved-state check keeps a second fragment from being stacked on the one the fragment
        // manager restores. With no logged-in user the container stays empty.
        if (savedInstanceState == null && UserAccountCenter.getInstance().getLoginedUser() != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    new DraftTopicListFragment()).commitAllowingStateLoss();
        }
    }

    private void initBackIcon() {
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_more, menu);
        initMoreIconView(menu);
        initPopupMenu();
        return true;
    }

    /*
    * 初始化小圈更多选项的popmenu
    * */
    private void initPopupMenu() {
        // Two icons paired by position with the titles array.
        String[] titles = getResources().getStringArray(R.array.draft_topic_list_menu_item);
        getLifePopupMenu().setItems(new int[]{R.mipmap.xqz_xl_icon_home,  R.mipmap.xqz_xl_icon_message}, titles)
                .setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        switch (position) {
                            case 0:
                                UserUtil.getInstance().setActionEvent(pageId, "1-220003");
                                Intent intent = new Intent(DraftTopicListActivity.this, MainActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                UserUtil.getInstance().setActionEvent(pageId, "1-220005");
                                Intent messageIntent = new Intent(DraftTopicListActivity.this, InterestMessageActivity.class);
                                startActivity(messageIntent);
                                break;
                        }
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more:
                UserUtil.getInstance().setActionEvent(pageId, "1-220002");
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(final DraftTopicListFragment.DraftListAdapter adapter,
                            final int position) {
        UserUtil.getInstance().setActionEvent(pageId, "1-220006");
        // Taken from the list here, before the dialog, so the chosen action applies to this draft
        // even if the list changes meanwhile.
        final PublishTopicParams params = topicDrafts.get(position);

        String[] menuList = {"重新发送", "删除"};

        new MaterialDialog.Builder(this).items(menuList).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Index 0 is resend and 1 is delete, matching menuList.
                switch (which) {
                    case 0:
                        UserUtil.getInstance().setActionEvent(pageId, "1-220007");
                        publishDraft(params, adapter);
                        break;
                    case 1:
                        UserUtil.getInstance().setActionEvent(pageId, "1-220008");
                        deleteDraft(params, adapter);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Removes the draft from the in-memory list only; storage is left to the publish operation. A
     * failed publish reloads the list from the DAO, so a draft still stored shows up again.
     */
    private void publishDraft(PublishTopicParams topicDraft, DraftTopicListFragment.DraftListAdapter adapter) {
        PublishTopicOperation.publishTopic(this, topicDraft, true, true);
        topicDrafts.remove(topicDraft);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes from storage first, then removes from the list by equality and redraws.
     */
    final void deleteDraft(PublishTopicParams params, DraftTopicListFragment.DraftListAdapter adapter) {
        topicDraftDao.deleteTopicDraft(params);
        topicDrafts.remove(params);
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<PublishTopicParams> getDatas() {
        return topicDrafts;
    }

    @Override
    protected void showPublishFailDialog() {
        // Null until onCreate loads drafts. The list is refilled in place so the fragment's
        // reference stays valid.
        if (topicDrafts != null) {
            topicDrafts.clear();
            topicDrafts.addAll(topicDraftDao.queryAllTopicDrafts());
            ((DraftTopicListFragment) getSupportFragmentManager().findFragmentById(R.id.container)).refeshList();
        }

        super.showPublishFailDialog();
    }

    @Override
    protected void initViews() {
        setPageId("1-220000");
    }
}
