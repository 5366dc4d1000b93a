/*
 * Callback that receives the position of a clicked item.
 */
package com.lordatra.passkey_shop.widgets.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
