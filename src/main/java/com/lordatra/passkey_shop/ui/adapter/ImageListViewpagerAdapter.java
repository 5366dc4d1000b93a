/*
 * Pages through a list of image URLs, creating a new ImageShowFragment for each page and handing
 * it the URL as the "imgUrl" argument. Because this is a state pager adapter, fragments for pages
 * far from the current one may be destroyed and recreated by calling getItem again. setPrimaryItem
 * keeps a reference to the fragment currently on screen.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lordatra.passkey_shop.ui.fragment.ImageShowFragment;

import java.util.ArrayList;

public class ImageListViewpagerAdapter extends FragmentStatePagerAdapter {


    ArrayList<String> imageList;

    public ImageListViewpagerAdapter(FragmentManager fm, ArrayList<String> imgUrls) {
        super(fm);
        imageList = imgUrls;
    }

    @Override
    public Fragment getItem(int position) {
        ImageShowFragment fragment = new ImageShowFragment();

        Bundle bundle = new Bundle();
        // The modulo keeps the index within the list; since getCount equals the list size,
        // positions here already fall below it.
        bundle.putString("imgUrl", imageList.get(position%imageList.size()));
        fragment.setArguments(bundle);
        return fragment;
    }

    ImageShowFragment fragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only creates ImageShowFragment instances.
        fragment = (ImageShowFragment) object;
        super.setPrimaryItem(container, position, object);
    }


    @Override
    public int getCount() {
        return imageList.size();
    }
}
