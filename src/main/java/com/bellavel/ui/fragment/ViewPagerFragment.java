/*
 * Shows one image as a page of a pager: the host passes a page index in the arguments, and the
 * fragment maps it to one of six fixed drawables.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellavel.R;

import java.util.ArrayList;

/**
 * {@link ViewPagerFragment} use to show one image page of a view pager
 */

public class ViewPagerFragment extends Fragment {
    /**
     * Holds six drawable ids in order, so valid positions run from 0 to 5.
     */
    ArrayList<Integer> pagerImagesList;
    private View view;
    private int mPosition;
    private ImageView img_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The list has to exist before onViewCreated reads it, and that runs after this method
        // returns.
        initilaize();
        view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        return view;
    }

    private void initilaize() {

        pagerImagesList = new ArrayList<>();

        pagerImagesList.add(R.drawable.pager_1);
        pagerImagesList.add(R.drawable.pager_2);
        pagerImagesList.add(R.drawable.pager_3);
        pagerImagesList.add(R.drawable.pager_4);
        pagerImagesList.add(R.drawable.pager_5);
        pagerImagesList.add(R.drawable.pager_6);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing key gives 0, the first image, and a position above 5 makes get throw.
        mPosition = getArguments().getInt("slider_position");
        img_image = (ImageView) view.findViewById(R.id.img_image);
        img_image.setImageResource(pagerImagesList.get(mPosition));
    }
}
