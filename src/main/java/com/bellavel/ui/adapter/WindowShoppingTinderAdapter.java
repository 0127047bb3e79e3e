/*
 * Feeds a swipe-card stack with one card per AllData item, and each card shows the item's profile
 * picture and two swipe-indicator images. Callers hand over the list with setListData before the
 * adapter is shown. getCount, getItem and getView all read that same list, and getView rebinds
 * recycled card views through a ViewHolder. Both indicators use the click listener passed to the
 * constructor and carry the item's id as their tag, so that listener can tell which item was acted
 * on.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.garterex.picasso.BitmapBorderTransformation;
import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WindowShoppingTinderAdapter extends ArrayAdapter {

    private Context mContext;
    private int mResource;
    private LayoutInflater mInflator;
    private List<AllData> mAllData;
    private Drawable drawableUser;
    private View.OnClickListener mClickListener;

    private ArrayList<FriendListResponseModel.Friends> mFriends;

    public WindowShoppingTinderAdapter(Context pContext, int pResource, View.OnClickListener pClickListener) {
        super(pContext, pResource);
        mContext = pContext;
        mResource = pResource;
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once and reused for every card that has no picture.
        drawableUser = mContext.getResources().getDrawable(R.drawable.placeholder_men);
        mClickListener = pClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up on the
     * next refresh.
     */
    public void setListData(List<AllData> pAllData) {
        mAllData = pAllData;
    }

    public List<AllData> getListData() {
        return mAllData;
    }

    @Override
    public Object getItem(int position) {
        return mAllData.get(position);
    }

    @Override
    public int getCount() {
        // Before setListData is called the list is null, so the adapter reports no cards instead
        // of failing.
        return mAllData == null ? 0 : mAllData.size();
    }

    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
        ViewHolder viewholder;
        // A null view means nothing can be recycled, so a card is inflated and its child views are
        // looked up once and stored in the tag. A recycled card reuses those stored views.
        if(pConvertView==null){

            pConvertView = mInflator.inflate(mResource, pParent, false);
            viewholder = new ViewHolder();
            viewholder.imgProfile = (ImageView) pConvertView.findViewById(R.id.imgProfile);
            viewholder.item_swipe_left_indicator = (ImageView) pConvertView.findViewById(R.id.item_swipe_left_indicator);
            viewholder.item_swipe_right_indicator = (ImageView) pConvertView.findViewById(R.id.item_swipe_right_indicator);
            pConvertView.setTag(viewholder);
        }else{
            viewholder=(ViewHolder)pConvertView.getTag();
        }
        String mProfilePic = mAllData.get(pPosition).getProfilePic();
        if (StringUtils.isNullOrEmpty(mProfilePic)) {
            viewholder.imgProfile.setImageDrawable(drawableUser);
        } else {
            // Only the part before the first "##" is used, so "a.jpg##b.jpg" loads "a.jpg".
            if (mProfilePic.contains("##")) {
                mProfilePic = mProfilePic.split("##")[0];
            }
            // The stored path is relative and is prefixed with the server URL kept in preferences.
            mProfilePic = BellaVelPrefrefrence.getInstance(mContext).getServerUrl() + mProfilePic;
            // The placeholder shows while the image loads and again if loading fails. fit and
            // centerCrop size the image to the ImageView, and the transformation adds a white
            // border.
            Picasso.with(mContext).load(mProfilePic).placeholder(R.drawable.placeholder_men)
                    .transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().error(R.drawable.placeholder_men).fit()
                    .into(viewholder.imgProfile);
        }

        // Recycled cards keep their old tags, so both tags are rewritten on every bind to hold the
        // current item's id, which the shared listener reads back from the tapped view.
        viewholder.item_swipe_left_indicator.setTag(mAllData.get(pPosition).getId());
        viewholder.item_swipe_right_indicator.setTag(mAllData.get(pPosition).getId());

        viewholder.item_swipe_left_indicator.setOnClickListener(mClickListener);
        viewholder.item_swipe_right_indicator.setOnClickListener(mClickListener);
        return pConvertView;
    }

    class ViewHolder {
        ImageView imgProfile;
        ImageView item_swipe_right_indicator;
        ImageView item_swipe_left_indicator;
    }
}
