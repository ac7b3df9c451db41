/*
 * Reads image rows from the MediaStore external images table, skipping files of 500 bytes or less,
 * and turns each row into a LocalImage. getImages returns the images of one bucket ordered by _ID,
 * while queryImageFolders walks every image and collapses them into one LocalImageFloder per
 * bucket id with a running count. Both methods use the same five-column projection, look up column
 * indices once before the loop, and close the cursor after reading; a null cursor from the
 * resolver yields an empty result.
 */
package com.rentafen.android.uicomponent.imagepicker.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImageFloder;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PickerImages {

    public static ArrayList<LocalImage> getImages(Context context, int bucketId) {

        ArrayList<LocalImage> images = new ArrayList<LocalImage>();

        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};

        // The bucket id is written into the SQL text rather than bound, so no selection arguments
        // are passed to the query; the SIZE test drops images of 500 bytes or less.
        final String selection = MediaStore.Images.Media.BUCKET_ID + "=" + bucketId + " AND " + MediaStore.Images.Media.SIZE + " > 500";

        // Ordering by _ID with no direction sorts ascending, so images come back in ascending id
        // order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media._ID);

        // The resolver can return null, in which case the empty list is returned as is.
        if (cursor != null) {

            final int columnIndexBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            final int columnIndexBucketDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            final int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            final int columnIndexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

            final int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {

                LocalImage image = new LocalImage();

                image.setBucket_display_name(cursor.getString(columnIndexBucketDisplayName));
                image.setBucket_id(cursor.getInt(columnIndexBucketId));
                image.setDisplay_name(cursor.getString(columnIndexDisplayName));
                image.setData(cursor.getString(columnIndexData));
                image.setId(cursor.getInt(columnIndexId));

                images.add(image);
            }
            cursor.close();
        }
        return images;
    }

    public static SparseArray<LocalImageFloder> queryImageFolders(Context context) {

        SparseArray<LocalImageFloder> floders = new SparseArray<>();

        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };


        final String selection = MediaStore.Images.Media.SIZE + " > 500";

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "");

        if (cursor != null) {

            final int columnIndexBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            final int columnIndexBucketDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            final int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            final int columnIndexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

            final int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                LocalImage image = new LocalImage();

                image.setBucket_display_name(cursor.getString(columnIndexBucketDisplayName));
                image.setBucket_id(cursor.getInt(columnIndexBucketId));
                image.setDisplay_name(cursor.getString(columnIndexDisplayName));
                image.setData(cursor.getString(columnIndexData));
                image.setId(cursor.getInt(columnIndexId));

                // The count carries over from the folder already stored for this bucket, or starts
                // from the new image's own getPicNum() when the bucket is first seen, and then
                // grows by one; for example the third image of bucket 7 finds a stored count of 2
                // and builds a folder holding 3.
                int picNum = floders.get(image.getBucket_id()) == null ? image.getPicNum() : floders.get(image.getBucket_id()).getPicNum();
                ++picNum;
                LocalImageFloder floder = new LocalImageFloder(image, picNum);

                // put replaces any earlier entry for the same bucket id, so each bucket ends with
                // one folder built around the last image read for it, carrying the total count.
                floders.put(image.getBucket_id(), floder);
            }
            cursor.close();
        }

        return floders;
    }

}
