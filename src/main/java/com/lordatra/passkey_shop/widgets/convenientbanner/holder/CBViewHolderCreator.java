/*
 * Factory contract whose createHolder method supplies a Holder instance.
 */
package com.lordatra.passkey_shop.widgets.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();

}
