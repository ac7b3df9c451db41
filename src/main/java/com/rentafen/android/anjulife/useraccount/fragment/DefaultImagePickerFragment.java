/*
 * Lets a logged-in user pick one photo from a server-provided default list and returns it to the
 * hosting activity. onCreateView binds the views, and onActivityCreated requests the list. On a
 * non-empty response it stores the list and sets a NetImageAdapter on the grid. Grid taps toggle a
 * single selection in selectedPosition, marking only visible cells and enabling the submit button
 * while something is selected. submitBtnClick reads the chosen photo and finishes the activity
 * with it as the result.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.anjulife.useraccount.adapter.NetImageAdapter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.Photo;
import com.rentafen.android.api.request.user.Photos;
import com.rentafen.android.api.request.user.UserModifyInfoParams;

import java.util.List;

import retrofit.RetrofitError;

public class DefaultImagePickerFragment extends Fragment {


    @Bind(R.id.net_img_gv)
    GridView netImgGv;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    /**
     * -1 means nothing is selected; otherwise this holds the adapter position of the chosen photo,
     * which submitBtnClick reads.
     */
    int selectedPosition = -1;
    /**
     * Null until a non-empty list arrives. The grid has no adapter before then, so no tap can
     * reach the click handler earlier.
     */
    List<Photo> photos;

    public static DefaultImagePickerFragment newInstance() {
        DefaultImagePickerFragment fragment = new DefaultImagePickerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    NetImageAdapter adapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each callback checks getActivity and isAdded because the response can arrive after the
        // fragment has left its activity, when there is no context for a toast or adapter.
        ApiClient.userService.getDefaultPhotoList(new HttpRequestCallback<Photos>() {
            @Override
            public void onError(int statusCode, String responseString) {
                if(getActivity()!=null&&isAdded())
                Toast.makeText(getActivity(), ""+responseString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(RetrofitError error) {
                if(getActivity()!=null&&isAdded())
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Photos photos) {
                // An empty or missing list leaves the grid without an adapter and shows no
                // message.
                if(getActivity()!=null&&isAdded())
                if (photos != null && photos.getPhotos() != null && photos.getPhotos().size() != 0) {
                    DefaultImagePickerFragment.this.photos = photos.getPhotos();
                    adapter = new NetImageAdapter(getActivity(), DefaultImagePickerFragment.this.photos);
                    netImgGv.setAdapter(adapter);

                }
            }

        });

        // Registered right away, before the request answers; taps arrive only once an adapter is
        // set.
        netImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < photos.size(); i++) {
                    View v = netImgGv.getChildAt(i);
                    // 只有当前可见的子视图存在
                    if (v == null) {
                        continue;
                    }
                    ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
                    ImageView yesIcon = (ImageView) v.findViewById(R.id.yes_icon);
                    // Child i shows the photo at list position first visible + i.
                    if (netImgGv.getFirstVisiblePosition() + i == position) {
                        // An alpha of 0.99 marks the selected cell without a visible change.
                        // Tapping the selected photo again clears the selection, and every other
                        // visible cell is reset.
                        if (selectedPosition == position) {
                            imageView.setAlpha(1.0f);
                            yesIcon.setVisibility(View.GONE);
                            // Disabling the button here keeps submit from running while
                            // selectedPosition is -1, since submitBtnClick indexes photos with it.
                            submitBtn.setEnabled(false);
                            selectedPosition=-1;
                        } else {
                            imageView.setAlpha(0.99f);
                            yesIcon.setVisibility(View.VISIBLE);
                            submitBtn.setEnabled(true);
                            selectedPosition=position;
                        }
                    } else {
                        imageView.setAlpha(1.0f);
                        yesIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_default_image_picker, container, false);
        // ButterKnife fills netImgGv and submitBtn here, so onActivityCreated, which runs after
        // this, can use them.
        ButterKnife.bind(this, contentView);
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view goes away, so the fragment keeps no reference
        // to the destroyed layout.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.submit_btn)
    void submitBtnClick() {
        // When no user is logged in, the tap does nothing and the activity stays open.
        if (UserAccountCenter.getInstance().isLogin()) {
            UserModifyInfoParams params = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
            params.setPhoto_id(photos.get(selectedPosition).getImg_id());
            params.setPhoto_host(photos.get(selectedPosition).getHost_id() + "");
            // The result carries the photo id, its host id turned into a string, and its URL under
            // the keys photo_id, photo_host and path.
            Intent intent = new Intent();
            intent.putExtra("photo_id", photos.get(selectedPosition).getImg_id());
            intent.putExtra("photo_host", photos.get(selectedPosition).getHost_id() + "");
            intent.putExtra("path", photos.get(selectedPosition).getUrl());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
