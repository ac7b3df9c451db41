/*
 * Stores topic drafts (PublishTopicParams) locally through ORMLite and ties each draft's images to
 * it. Saving a draft first writes the draft row. It then points every attached image back at that
 * draft and saves each image through UploadImageDao. SQL errors in every method are printed and
 * swallowed, so callers get no failure signal beyond a null list from queryAllTopicDrafts.
 */
package com.rentafen.android.anjulife.interest.databases;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class TopicDraftDao {
    private static Dao<PublishTopicParams, Integer> topicDraftDao = DatabaseHelper.getHelper(LifeApplication.getInstance()).
            getLifeDao(PublishTopicParams.class);

    public static void deleteTopicDraft(PublishTopicParams topicParam) {
        try {
            topicDraftDao.delete(topicParam);
        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    public static void insertTopicDraft(PublishTopicParams topicParam) {
        try {
            // The draft is written before its images, so it is stored by the time the images that
            // reference it are saved.
            topicDraftDao.createOrUpdate(topicParam);
            if(topicParam.getImages() != null){
                for (Image image:topicParam.getImages()) {
                    // Each image gets its back-reference to the draft before it is saved, so the
                    // image row is linked to this draft.
                    image.setPublishTopicParams(topicParam);
                    UploadImageDao.insertUploadImage(image);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static List<PublishTopicParams> queryAllTopicDrafts() {

        try {
            return topicDraftDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query yields null, not an empty list.
            return null;
        }
    }

    public static void refresh(PublishTopicParams topicParam){

        try {
            // Reloads the given object's fields from its stored row, in place.
            topicDraftDao.refresh(topicParam);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


}
