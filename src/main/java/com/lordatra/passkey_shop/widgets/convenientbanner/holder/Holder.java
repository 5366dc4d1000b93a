/*
 * createView builds an item view; UpdateUI fills content for a position and its data.
 */
package com.lordatra.passkey_shop.widgets.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T>{
    View createView(Context context);
     void UpdateUI(Context context, int position, T data);
}
