/*
 * Feeds a pager any ordered list of Fragment pages and builds tab titles from an optional title
 * list and an optional icon-resource array, both set after construction. getPageTitle returns icon
 * plus text, text only, icon only, or an empty string. An icon is shown by an ImageSpan that
 * covers one leading space character.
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

import java.util.ArrayList;

public class FragmentViewPagerAdapter2 extends FragmentPagerAdapter {

    /**
     * Ordered pages; position n in the pager is element n here.
     */
    private ArrayList<Fragment> list;
    private ArrayList<String> titleList;
    private Context mContext;
    /**
     * Drawable resource ids looked up by page position; when non-empty, it must be at least as
     * long as the page count.
     */
    private int[] iconList;

    public FragmentViewPagerAdapter2(Context context, FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);

        this.list = list;
        this.mContext = context;
    }

    public FragmentViewPagerAdapter2(Context context, FragmentManager fm, Fragment[] list) {
        super(fm);
        this.mContext = context;
        // The array constructor builds its own list rather than keeping the array.
        this.list = new ArrayList<Fragment>();
        for (Fragment f :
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
        // Titles are used only when the list is non-null and non-empty.
        if (titleList != null && titleList.size() > 0) {
            if (iconList != null && iconList.length != 0) {
                Drawable image = ContextCompat.getDrawable(mContext, iconList[position]);
                // Explicit bounds are required, because the span measures and draws the drawable
                // from its bounds.
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                // the leading space is replaced by the icon span
                SpannableString sb = new SpannableString(" " + titleList.get(position));
                title = sb;
                ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
                // Only the first character is covered; for title "New", the text " New" shows as
                // icon followed by "New".
                sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                title = titleList.get(position);
        } else {
            if (iconList != null && iconList.length > 0) {
                Drawable image = ContextCompat.getDrawable(mContext, iconList[position]);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                // With no titles, a lone space carries the icon span.
                SpannableString sb = new SpannableString(" ");
                title = sb;
                ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
                sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        // Falls back to an empty string if nothing was configured.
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
