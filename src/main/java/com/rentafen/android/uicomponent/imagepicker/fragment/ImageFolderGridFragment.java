/*
 * Lists every picture folder found by PickerImages.queryImageFolders in a three-column grid, each
 * cell showing the cover picture and a label of folder name and count. Grid and cells come from
 * ImageGridFragment's newGrid and newCell, so both screens share one look. The folder list is read
 * once per onCreateView and is not refreshed. The host activity must implement
 * SelectFolderListener, which a tap calls.
 */
package com.rentafen.android.uicomponent.imagepicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImageFloder;
import com.rentafen.android.uicomponent.imagepicker.provider.PickerImages;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture folders of the device; a tap hands the folder to the host activity.
 */
public class ImageFolderGridFragment extends Fragment {

    public interface SelectFolderListener {
        void onSelectFolder(LocalImageFloder folder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SparseArray<LocalImageFloder> found = PickerImages.queryImageFolders(getActivity());
        final List<LocalImageFloder> folders = new ArrayList<LocalImageFloder>();
        // SparseArray values come out in ascending key order; the copy gives the adapter
        // positional access.
        for (int i = 0; i < found.size(); i++) {
            folders.add(found.valueAt(i));
        }
        GridView grid = ImageGridFragment.newGrid(getActivity());
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are always ones made by newCell, so child 0 is the image and
                // child 1 the label.
                FrameLayout cell = convertView != null ? (FrameLayout) convertView : ImageGridFragment.newCell(parent);
                LocalImageFloder folder = folders.get(position);
                // ImageLoader loads the cover from its file path into the cell's ImageView.
                ImageLoader.getInstance().displayImage("file://" + folder.getCover().getData(), (ImageView) cell.getChildAt(0));
                TextView label = (TextView) cell.getChildAt(1);
                label.setGravity(Gravity.CENTER);
                // E.g. a folder named Camera with 12 pictures reads Camera(12).
                label.setText(folder.getCover().getBucket_display_name() + "(" + folder.getPicNum() + ")");
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((SelectFolderListener) getActivity()).onSelectFolder(folders.get(position));
            }
        });
        return grid;
    }
}
