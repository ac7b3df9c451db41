/*
 * Shows the pictures of the folder given to newInstance in a three-column grid and reports picks
 * to the host activity, which must implement SelectPicListener. onCreateView builds an
 * ImageAdapter from PickerImages.getImages for the folder's bucket id. In multiple mode, taps add
 * or remove pictures in the adapter's selected list, capped at max_num, and the adapter marks
 * selected cells with a check label. newGrid and newCell are shared with ImageFolderGridFragment.
 */
package com.rentafen.android.uicomponent.imagepicker.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImageFloder;
import com.rentafen.android.uicomponent.imagepicker.provider.PickerImages;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder. "rentafen.ACTION_PICK" hands the tapped picture to the host at
 * once; "rentafen.ACTION_MULTIPLE_PICK" toggles up to maxNum pictures, read with getSelected().
 */
public class ImageGridFragment extends Fragment {

    public interface SelectPicListener {
        void onSelectPicsListener(ArrayList<LocalImage> images);
    }

    /**
     * Set in onCreateView, so getAdapter returns null before the view exists, and a new view
     * brings a new adapter with an empty selection.
     */
    private ImageAdapter adapter;

    public static ImageGridFragment newInstance(LocalImageFloder folder, String action, int pickNum, int maxNum, String from) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        args.putString("action", action);
        args.putInt("max_num", maxNum);
        ImageGridFragment fragment = new ImageGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ImageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalImageFloder folder = getArguments().getParcelable("folder");
        final boolean multiple = "rentafen.ACTION_MULTIPLE_PICK".equals(getArguments().getString("action"));
        // Defaults to 1 if no max_num argument was given.
        final int maxNum = getArguments().getInt("max_num", 1);
        adapter = new ImageAdapter(PickerImages.getImages(getActivity(), folder.getCover().getBucket_id()));
        GridView grid = newGrid(getActivity());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalImage image = adapter.images.get(position);
                // Single mode ignores selected and reports a one-item list at once.
                if (!multiple) {
                    ArrayList<LocalImage> picked = new ArrayList<LocalImage>();
                    picked.add(image);
                    ((SelectPicListener) getActivity()).onSelectPicsListener(picked);
                } else if (adapter.selected.remove(image)) {
                    // remove matches by equals, which LocalImage does not override; it still finds
                    // a selected picture because taps hand back the same objects held in images.
                    adapter.notifyDataSetChanged();
                } else if (adapter.selected.size() >= maxNum) {
                    // At the cap a new picture is refused with a toast naming maxNum; e.g. with
                    // maxNum 3 and 3 chosen, a fourth tap only toasts, but tapping a chosen one
                    // still frees a slot.
                    Toast.makeText(getActivity(), "最多只可选" + maxNum + "张", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.selected.add(image);
                    // notifyDataSetChanged rebinds the visible cells so the check label follows
                    // the selection.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return grid;
    }

    static GridView newGrid(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        // 4 dp as whole pixels, e.g. 8 at density 2; the value is truncated, not rounded.
        int space = (int) (4 * context.getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(space);
        grid.setVerticalSpacing(space);
        return grid;
    }

    /**
     * A square cell: the picture with a label along its bottom.
     */
    static FrameLayout newCell(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout cell = new FrameLayout(context);
        // Cell height is a third of the screen width, e.g. 360 px on a 1080 px screen; the width
        // comes from the grid column.
        int side = context.getResources().getDisplayMetrics().widthPixels / 3;
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x88000000);
        // The label is added second so it draws over the image at the bottom; both grids rely on
        // this child order.
        cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return cell;
    }

    /**
     * The package-private images and selected are read and changed directly by the fragment's
     * click listener.
     */
    public static class ImageAdapter extends BaseAdapter {
        final List<LocalImage> images;
        final ArrayList<LocalImage> selected = new ArrayList<LocalImage>();

        ImageAdapter(List<LocalImage> images) {
            this.images = images;
        }

        public ArrayList<LocalImage> getSelected() {
            // Returns the live list, not a copy, so it changes with later taps.
            return selected;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = convertView != null ? (FrameLayout) convertView : newCell(parent);
            LocalImage image = images.get(position);
            ImageLoader.getInstance().displayImage("file://" + image.getData(), (ImageView) cell.getChildAt(0));
            TextView label = (TextView) cell.getChildAt(1);
            // Every bind resets gravity, text and visibility, because a recycled cell keeps the
            // last picture's label.
            label.setGravity(Gravity.RIGHT);
            boolean checked = selected.contains(image);
            label.setText(checked ? "✓" : "");
            label.setVisibility(checked ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
