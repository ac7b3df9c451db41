/*
 * Wraps the ORMLite DAO for Image rows with save, delete and read-all helpers that print and
 * swallow SQL errors. TopicDraftDao uses insertUploadImage to save the images attached to a draft.
 */
package com.rentafen.android.anjulife.interest.databases;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.rentafen.android.api.request.interest.Image;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class UploadImageDao {
    /**
     * Public and static, so other code can reach the raw DAO directly and bypass these helpers.
     */
    public static Dao<Image, Integer> uploadImageDao = DatabaseHelper.getHelper(LifeApplication.getInstance()).
            getLifeDao(Image.class);

    public static void deleteUploadImage(Image image) {

        try {
            uploadImageDao.delete(image);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static void insertUploadImage(Image image) {
        try {
            // Updates the row when the image already matches a stored one by id, and inserts it
            // otherwise.
            uploadImageDao.createOrUpdate(image);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<Image> queryAllUploadImages() {
        List<Image> uploadImages = null;

        try {
            uploadImages = uploadImageDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Stays null when the query throws, so callers must handle null as well as an empty list.
        return uploadImages;
    }
}
