package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.fragments.AddPhotoFragment;
import com.rentafen.android.anjulife.common.models.HouseBaseImage;
import com.rentafen.android.anjulife.interest.operation.PublishTopicOperation;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.api.response.user.User;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a topic in a group: title, content and up to nine photos (AddPhotoFragment), handed to
 * PublishTopicService, which uploads the photos and reports by broadcast.
 */
public class PublishTopicActivity extends EmojiActivity implements AddPhotoFragment.AddPhotoCallbacks,
        EmojiconsFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private int groupId;
    EditText titleEt;
    EditText contentEt;
    AddPhotoFragment addPhotoFragment;
    List<HouseBaseImage> photos = new ArrayList<>();

    public static Intent newIntent(Context context, Integer groupId) {
        return new Intent(context, PublishTopicActivity.class).putExtra("group_id", groupId);
    }

    @Override
    protected void setupPageId() {
        setPageId("1-140000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getIntExtra("group_id", 0);
        setContentView(R.layout.activity_publish_topic);
        toolbarHelper.setCenterTitle(getString(R.string.topic_publish_title));
        setToolbarBackIcon();
        toolbarHelper.setRightText(getString(R.string.topic_publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        titleEt = (EditText) findViewById(R.id.publish_topic_title_et);
        contentEt = (EditText) findViewById(R.id.publish_topic_content_et);
        if (savedInstanceState == null) {
            addPhotoFragment = AddPhotoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.publish_topic_photo_container, addPhotoFragment)
                    .replace(R.id.emojicon_container, new EmojiconsFragment())
                    .commit();
        } else {
            addPhotoFragment = (AddPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.publish_topic_photo_container);
        }
    }

    /** Title and content are both needed; the photos' file:// scheme is dropped for the service. */
    final void publish() {
        String title = titleEt.getText().toString().trim();
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toast(getString(R.string.topic_empty_title));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.topic_empty_content));
            return;
        }
        User user = UserAccountCenter.getInstance().getLoginedUser();
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        PublishTopicParams params = new PublishTopicParams();
        params.setGroup_id(groupId);
        params.setUser_id(user.getUser_id());
        params.setTitle(title);
        params.setContent(content);
        ArrayList<Image> images = new ArrayList<>();
        for (HouseBaseImage photo : photos) {
            Image image = new Image();
            String path = photo.getPath();
            image.setImagePath(path.startsWith("file://") ? ImageDownloader.Scheme.FILE.crop(path) : path);
            images.add(image);
        }
        params.setImages(images);
        showKeyboard(false);
        PublishTopicOperation.publishTopic(this, params);
        finish();
    }

    @Override
    public void addPhoto(List<HouseBaseImage> photos) {
        this.photos = photos;
    }

    @Override
    public void onItemClick(int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (HouseBaseImage photo : photos) {
            paths.add(photo.getPath());
        }
        startActivityForResult(TopicPicturePreviewActivity.enterTopicPicturePreviewActivityIntent(this, paths, position), 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera (100) and the preview (102) are started through this activity; the gallery
        // (101) is started by the fragment itself and reaches it through super.
        if (requestCode == 100 || requestCode == 102) {
            addPhotoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private EditText focusedEditText() {
        View focus = getCurrentFocus();
        return focus instanceof EditText ? (EditText) focus : contentEt;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(focusedEditText(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(focusedEditText());
    }
}
