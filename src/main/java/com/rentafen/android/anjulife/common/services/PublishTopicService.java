/*
 * Publishes topics in the background one at a time. Each start request adds its topic to a FIFO
 * queue, and the head is started only when no topic is publishing. For the current topic, every
 * image without a server id is compressed on an AsyncTask and uploaded, with up to three attempts
 * per image, and the three counters track how many uploads were started, succeeded and gave up.
 * When all succeed the topic is submitted; if any give up, or the submit fails, the topic is saved
 * back as a draft. Either outcome broadcasts a result (0 success, 1 failure) and then calls
 * publishNext, which stops the service once the queue is empty.
 */
package com.rentafen.android.anjulife.common.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.rentafen.android.anjulife.interest.databases.TopicDraftDao;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.api.response.comm.UploadImageRet;
import com.rentafen.android.uicomponent.imagepicker.dir.CaptureUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 发帖逻辑：
 * 发帖相关的网络请求：1. 上传图片（可能上传多张图，也可以没有图） 2. 提交发布话题
 * <p/>
 * 如果在发帖过程中再次发帖，帖子将进入队列。这个帖子将不会马上执行，等到之前的帖子发送成功，或者失败后将会开始。
 */
public class PublishTopicService extends Service {

    /**
     * Counters for the current topic only; publishNext zeroes them before starting the next queued
     * topic. The topic's uploads are over when completed plus failed equals pending.
     */
    private int pendingUploads = 0;
    private int completedUploads = 0;
    private int failedUploads = 0;

    /**
     * Topics waiting to publish, oldest first; the one in progress has already been polled out and
     * is held in currentTopic.
     */
    private LinkedList<PublishTopicParams> pendingTopics;
    /**
     * True from startPublish until publishNext finds the queue empty; while it is true, new topics
     * only join the queue.
     */
    private volatile boolean publishing = false;
    /**
     * The topic whose uploads and submit are in flight; the callbacks read it here instead of
     * carrying their own reference.
     */
    private PublishTopicParams currentTopic;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; each topic arrives through an onStartCommand
        // intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingTopics = new LinkedList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process died brings no intent, and the queue died with it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        PublishTopicParams topic = (PublishTopicParams) intent.getSerializableExtra("com.rentafen.android.anjulife.common.services.ARG_PUBLISH_TOPIC");

        if (intent.getBooleanExtra("com.rentafen.android.anjulife.common.services.IS_NEED_REFRESH_DAO", false)) {
            TopicDraftDao.refresh(topic);
            // A draft's images are a lazy collection that reads new objects on every pass; the
            // uploads must fill in the same objects that are then submitted.
            topic.setImages(new ArrayList<>(topic.getImages()));
        }

        if (intent.getBooleanExtra("com.rentafen.android.anjulife.common.services.IS_NEED_DELE_DATA_IN_DAO", false)) {
            // The draft is removed before publishing; if the publish later fails, finishPublish
            // inserts the topic again, so the draft is dropped only on success.
            TopicDraftDao.deleteTopicDraft(topic);
        }

        // Duplicates are judged by the params' equals, so a topic already waiting is not queued a
        // second time.
        if (!pendingTopics.contains(topic))
            pendingTopics.add(topic);

        if (!publishing) {
            // Nothing is publishing, so publishNext drained the queue earlier and this poll
            // returns the topic just added.
            startPublish(pendingTopics.poll());
        }
        // Service's default result is START_STICKY, which is how a restart can deliver the null
        // intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startPublish(PublishTopicParams topic) {
        currentTopic = topic;
        publishing = true;
        // An image counts as local while its id is empty; uploads fill the id in, so a topic saved
        // as a draft after a partial failure skips its already uploaded images on a later attempt.
        Collection<Image> images = topic.getImages();
        if (images != null && images.size() > 0) {
            for (Image image : images) {

                //如果id不为空，则说明是网络图片，不需要上传
                if (TextUtils.isEmpty(image.getId())) {
                    // The count is complete before any callback reads it, because compression and
                    // upload results arrive asynchronously after this loop returns.
                    pendingUploads++;
                }

                //如果id不为空，则说明是网络图片，不需要上传
                if (TextUtils.isEmpty(image.getId())) {
                    uploadImage(image, new UploadCallback(image));
                }
            }

            // Every image already had an id, so no callback will ever fire and the submit has to
            // start here.
            if (pendingUploads == 0) {
                //没有需要上传的本地图片，直接提交
                submitTopic(topic);
            }
        } else {
            //没有图片，直接提交
            submitTopic(topic);
        }
    }

    /**
     * One callback per image, reused across that image's retries, so failureCount counts every
     * attempt for that image.
     */
    private class UploadCallback implements Callback<UploadImageRet> {
        private int failureCount = 0;
        private Image image;

        public UploadCallback(Image image) {
            this.image = image;
        }

        @Override
        public void failure(RetrofitError error) {
            // Network failure; retryUpload decides between another attempt and giving up.
            failureCount++;
            retryUpload(failureCount, image, UploadCallback.this);
        }

        @Override
        public void success(UploadImageRet retRet, Response response) {
            // Copies the server's record into the same Image object held by currentTopic, so the
            // submitted topic carries the server ids.
            if (retRet.isOk()) {
                image.setId(retRet.getImage().getId());
                image.setHost(retRet.getImage().getHost());
                image.setExists(retRet.getImage().getExists());
                image.setFormat(retRet.getImage().getFormat());
                image.setHash(retRet.getImage().getHash());
                image.setSize(retRet.getImage().getSize());
                image.setHeight(retRet.getImage().getHeight());
                image.setWidth(retRet.getImage().getWidth());
                completedUploads++;
                // Each image reports exactly once, as completed or failed, so only the last report
                // can match; with 3 pending, the third success submits, while 2 successes plus 1
                // give-up end the publish in the branch below.
                if (completedUploads == pendingUploads) { //所有图片上传成功才进行提交
                    submitTopic(currentTopic);
                } else if (failedUploads > 0 && failedUploads + completedUploads == pendingUploads) {
                    //有图片上传失败，结束本次发送
                    finishPublish(); //发送结束
                }
                //一张上传成功，删除缓存文件
                if (!TextUtils.isEmpty(image.getThumbnailPath())) {
                    // Only the compressed copy is deleted; when no compression happened the path
                    // is empty and the user's original file stays.
                    File file = new File(image.getThumbnailPath());
                    file.delete();
                }
            } else { //上传失败
                // A response that is not ok counts as a failed attempt, just like a network error.
                failureCount++;
                retryUpload(failureCount, image, UploadCallback.this);
            }
        }
    }

    /**
     * 重试
     */
    private void retryUpload(int failureCount, Image image, UploadCallback callback) {
        // Attempts are the first upload plus two retries: counts 1 and 2 retry, and count 3 gives
        // up.
        if (failureCount >= 3) {
            //放弃重试，吞掉即可
            failedUploads++;
            // Same completion test as in success, since the last image to report may be this
            // failed one.
            if (failedUploads + completedUploads == pendingUploads) {
                finishPublish(); //发送结束
            }

            //一张图片上传失败，删除缓存文件
            if (!TextUtils.isEmpty(image.getThumbnailPath())) {
                File file = new File(image.getThumbnailPath());
                file.delete();
            }
        } else {

            // Passes the same callback so its failureCount keeps growing; uploadImage skips
            // recompression when a thumbnail already exists.
            uploadImage(image, callback);  //重试

        }
    }

    /**
     * Shrinks an image off the main thread, then starts its upload from onPostExecute using the
     * callback set beforehand.
     */
    private class BitmapWorkerTask extends AsyncTask<Image, Void, Image> {
        private UploadCallback callback;


        @Override
        protected Image doInBackground(Image... params) {
            Image image = params[0];
            compressImage(image, 720, 720);
            return image;
        }

        @Override
        protected void onPostExecute(Image image) {
            super.onPostExecute(image);

            // An empty thumbnail path means compression was skipped or failed, so the original
            // file is sent instead.
            TypedFile typedFile = new TypedFile("*/*", new File((TextUtils.isEmpty(image.getThumbnailPath()) ? image.getImagePath() : image.getThumbnailPath())));

            ApiClient.imageUploaderService.upload(typedFile, callback);
        }

        /**
         * Decodes the bounds first and leaves an image alone if it fits within 720 on both sides.
         * Otherwise it subsamples, scales to fit 720x720, JPEG-encodes at falling quality until
         * the result is at most 150 KB, and writes it to a new file whose path becomes the
         * thumbnail.
         */
        private void compressImage(Image image, int height, int width) {
            String path = image.getImagePath();
            Bitmap bitmapToCompress;
            BitmapFactory.Options bmo = new BitmapFactory.Options(); // options
            bmo.inJustDecodeBounds = true;
            bitmapToCompress = BitmapFactory.decodeFile(path, bmo);
            int outH = bmo.outHeight;
            int outW = bmo.outWidth;
            // For example, 600x700 returns here with no thumbnail, while 1000x600 goes on because
            // one side is over the limit.
            if (outH <= height && outW <= width) {
                return; //无需压缩
            }
            bmo.inSampleSize = calculateInSampleSize(bmo, width, height);
            bmo.inJustDecodeBounds = false;
            bitmapToCompress = BitmapFactory.decodeFile(path, bmo);
            final Bitmap scaledBitmap = scale(bitmapToCompress, width, height, true);
            ByteArrayOutputStream baos;

            baos = new ByteArrayOutputStream();
            int quality = 100;
            // Quality drops by 5 from 100, and the integer division lets anything under 151 KB
            // pass; for sizes of 300, 200 and 140 KB at qualities 100, 95 and 90, the quality-90
            // bytes are kept.
            do {
                baos.reset();
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 5;
            } while (baos.toByteArray().length / 1024 > 150);

            FileOutputStream fos;
            try {
                CaptureUtil captureManager = new CaptureUtil();
                File file = captureManager.setUpPhotoFile("AnjuLife");
                fos = new FileOutputStream(file);
                baos.writeTo(fos);
                fos.flush();
                fos.close();
                baos.close();
                scaledBitmap.recycle();
                image.setThumbnailPath(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 计算图片缩放比
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            // Doubles while both halved sides, divided by the factor, still exceed the target, so
            // the result is a power of two. For 4000x3000 to 720 the halves are 2000 and 1500:
            // factor 1 passes, giving 2; factor 2 gives 1000 and 750, giving 4; factor 4 gives 500
            // and 375 and stops, so the decode is about 1000x750.
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                // Half of the raw height and width
                final int heightRatio = height / 2;
                final int widthRatio = width / 2;

                while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        /**
         * 图片的缩放比例
         */
        public Bitmap scale(Bitmap original, int inWidth, int inHeight, boolean filter) {
            BigDecimal newWidth = new BigDecimal(inWidth);
            BigDecimal oldWidth = new BigDecimal(original.getWidth());
            // Ratios are cut to four decimals and rounded down, so a scale never exceeds its exact
            // ratio. With filter, the smaller ratio is used on both axes: 1000x750 to 720x720
            // gives 0.72 and 0.96, so 0.72 is used and the result is 720x540.
            float sx = newWidth.divide(oldWidth, 4, BigDecimal.ROUND_DOWN).floatValue();
            BigDecimal newHeight = new BigDecimal(inHeight);
            BigDecimal oldHeight = new BigDecimal(original.getHeight());
            float sy = newHeight.divide(oldHeight, 4, BigDecimal.ROUND_DOWN).floatValue();

            if (filter) {
                // 保持宽高比，两个方向都使用较小的缩放比
                float ratio = sx < sy ? sx : sy;
                sx = ratio;
                sy = ratio;
            }

            Matrix m = new Matrix();
            m.postScale(sx, sy);
            Bitmap resized = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
            // The input bitmap is recycled here, so callers must not use it after scale returns.
            original.recycle();
            return resized;
        }

        public void setCallback(UploadCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Compresses first only when no thumbnail exists yet; a retry after compression uploads the
     * saved thumbnail directly.
     */
    private void uploadImage(Image image, UploadCallback callback) {
        if (TextUtils.isEmpty(image.getThumbnailPath())) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask();
            bitmapWorkerTask.setCallback(callback);
            bitmapWorkerTask.execute(image);
        } else {
            TypedFile typedFile = new TypedFile("*/*", new File(image.getThumbnailPath()));

            ApiClient.imageUploaderService.upload(typedFile, callback);
        }
    }

    private void submitTopic(PublishTopicParams topic) {
        ApiClient.interestService.publishTopic(topic, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String resultObj) {

                // Result 0 means success; finishPublish sends 1 on the same action.
                Intent intent = new Intent().setAction("com.rentafen.android.anjulife.common.services.PUBLISH_TOPIC_FINSH_ACTION")
                        .putExtra("com.rentafen.android.anjulife.common.services.PUBLISH_TOPIC_RESULT", 0);
                sendBroadcast(intent);
                publishNext();
            }

            @Override
            public void onError(int errorCode, String errorDisplay) {
                // A server error and a network failure are handled alike: the topic goes back to
                // the drafts.
                finishPublish(); //发送结束
            }

            @Override
            public void onFailure(RetrofitError error) {
                finishPublish(); //发送结束
            }
        });
    }

    final void finishPublish() {
        // Any failure keeps the topic as a draft, including the ids of the images that did upload.
        TopicDraftDao.insertTopicDraft(currentTopic);
        Intent intent = new Intent().setAction("com.rentafen.android.anjulife.common.services.PUBLISH_TOPIC_FINSH_ACTION")
                .putExtra("com.rentafen.android.anjulife.common.services.PUBLISH_TOPIC_RESULT", 1);
        sendBroadcast(intent);

        publishNext();
    }

    /**
     * Runs after success as well as failure: it starts the next queued topic or, if none is left,
     * clears publishing and stops the service.
     */
    final void publishNext() {
        if (!pendingTopics.isEmpty()) {
            // Reset before startPublish, whose loop adds pending uploads to the current value.
            pendingUploads = 0;
            completedUploads = 0;
            failedUploads = 0;
            startPublish(pendingTopics.poll());
        } else {
            publishing = false;
            this.stopSelf();
        }
    }


}
