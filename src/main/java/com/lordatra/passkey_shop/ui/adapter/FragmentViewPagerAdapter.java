/*
 * Supplies a fixed, ordered list of BaseFragment pages to a pager and builds each page's tab
 * title. Titles and icons are optional and are set after construction. getPageTitle picks one of
 * four results: icon plus title, title only, icon only, or an empty string. An icon is drawn by an
 * ImageSpan laid over a single leading space.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.lordatra.passkey_shop.ui.base.BaseFragment;

import java.util.ArrayList;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Pages in display order; getItem and getCount read only this list.
     */
    private ArrayList<BaseFragment> list;
    private ArrayList<String> titleList;
    private Context mContext;
    /**
     * Drawable resource ids indexed directly by page position, so a non-empty array needs an entry
     * for every page whose title is asked for.
     */
    private int[] iconList;

    public FragmentViewPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> list) {
        super(fm);

        this.list = list;
        this.mContext = context;
    }

    /**
     * Copies the array's fragments into a new list, so later changes to the array do not change
     * the pages.
     */
    public FragmentViewPagerAdapter(Context context, FragmentManager fm, BaseFragment[] list) {
        super(fm);
        this.mContext = context;
        this.list = new ArrayList<BaseFragment>();
        for (BaseFragment f :
                list) {
            this.list.add(f);
        }
    }

    public void setTitleList(ArrayList<String> titleList) {
        this.titleList = titleList;
    }

    public void setIconList(int[] iconList) {
        this.iconList = iconList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        // An empty title list is treated the same as no title list.
        if (titleList != null && titleList.size() > 0) {
            if (iconList != null && iconList.length != 0) {
                Drawable image = ContextCompat.getDrawable(mContext, iconList[position]);
                // ImageSpan sizes itself from the drawable's bounds, so they are set to the
                // intrinsic size before the span is made.
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                // the leading space is replaced by the icon span
                SpannableString sb = new SpannableString(" " + titleList.get(position));
                title = sb;
                ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
                // The span covers only index 0: title "Hot" becomes " Hot", and the icon is drawn
                // in place of the space, bottom-aligned with the text.
                sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                title = titleList.get(position);
        } else {
            if (iconList != null && iconList.length > 0) {
                Drawable image = ContextCompat.getDrawable(mContext, iconList[position]);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                // Icon-only case: a single space gives the span a character to replace.
                SpannableString sb = new SpannableString(" ");
                title = sb;
                ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
                sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        // This is an empty string when neither titles nor icons are set.
        return title;

    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
