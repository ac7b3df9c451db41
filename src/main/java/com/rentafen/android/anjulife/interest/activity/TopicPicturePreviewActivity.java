/*
 * Shows image paths as swipeable, zoomable pages and, when delete is enabled, lets the user remove
 * the current image and returns the shortened list as the result. Callers build the launch intent
 * with getPicturePreviewActivityIntent or its delete-enabled shortcut, or use start for a single
 * image; onCreate then reads those extras. The activity and ViewPagerAdapter share one imagePaths
 * list, so a deletion only needs notifyDataSetChanged. Both the back key and the toolbar back icon
 * return RESULT_OK with the list, but only when modified is set.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.photoview.PhotoView;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicPicturePreviewActivity extends InterestBaseActivity {
    private String title;
    /**
     * The same list object the adapter holds, so removing an entry here changes what the pager
     * shows.
     */
    ArrayList<String> imagePaths;
    private ViewPagerAdapter pagerAdapter;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private boolean showDelete;
    /**
     * Set on the first deletion; it decides whether leaving returns RESULT_OK with the list or
     * just finishes.
     */
    boolean modified;

    public static Intent enterTopicPicturePreviewActivityIntent(Activity context, ArrayList<String> imagePaths, int position) {
        return getPicturePreviewActivityIntent(context, imagePaths, true, "图片选择", position);
    }

    public static Intent getPicturePreviewActivityIntent(Activity context, ArrayList<String> imagePaths, boolean showDelete, String title,
                                                         int position) {
        Intent intent = new Intent(context, TopicPicturePreviewActivity.class);
        intent.putStringArrayListExtra("imagePaths", imagePaths);
        intent.putExtra("showDelete", showDelete);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * Wraps one path in a list that opens at page 0. Because it uses startActivity, no caller
     * receives the result set on back.
     */
    public static void start(Context context, String imagePath, String title, boolean showDelete) {
        ArrayList<String> imagePaths = new ArrayList<>();
        imagePaths.add(imagePath);
        Intent intent = new Intent(context, TopicPicturePreviewActivity.class);
        intent.putStringArrayListExtra("imagePaths", imagePaths);
        intent.putExtra("showDelete", showDelete);
        intent.putExtra("title", title);
        intent.putExtra("position", 0);

        context.startActivity(intent);
    }

    @Override
    protected void setupPageId() {
        setPageId("");
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("imagePaths", imagePaths);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_picture_preview);
        ButterKnife.bind(this);

        imagePaths = getIntent().getStringArrayListExtra("imagePaths");

        int position = getIntent().getIntExtra("position", 0);
        title = getIntent().getStringExtra("title");
        showDelete = getIntent().getBooleanExtra("showDelete", false);
        setupToolbar();
        pagerAdapter = new ViewPagerAdapter(this, imagePaths);
        viewPager.setAdapter(pagerAdapter);
        // Pages are indexed exactly like imagePaths, so the caller's position selects the matching
        // image.
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_topic_picture_preview, menu);

        // With delete disabled, the inflated delete item is hidden; the null check covers a menu
        // that lacks that id.
        if (!showDelete) {
            MenuItem menuItem = menu.findItem(R.id.delete);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.delete) {
            // The size check stops a remove on an empty list. For example, with three paths while
            // viewing index 1, the middle path is removed and the two remaining pages are rebuilt.
            if (imagePaths.size() != 0) {
                modified = true;
                imagePaths.remove(viewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void setupToolbar() {
        if (!showDelete) {
            // Requests a menu rebuild so onCreateOptionsMenu hides the delete item.
            invalidateOptionsMenu();
        }
        toolbarHelper.setCenterTitle(title);
        // Repeats onBackPressed, so the toolbar arrow and the back key return the same result.
        toolbarHelper.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modified) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("imagePaths", imagePaths);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    public static class ViewPagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> items;

        public ViewPagerAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and re-instantiate every page after
            // notifyDataSetChanged; without it, the deleted image's page would stay on screen.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Each page is a new PhotoView loaded from the path at that position and added at full
         * size. The view itself is the key object, which isViewFromObject compares by identity and
         * destroyItem removes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = items.get(position);
            LifeImageLoader.displayImage(path, photoView);
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;

        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
