/*
 * Base class for fragments. Subclasses name a layout, onCreateView inflates it and binds it with
 * ButterKnife, and onDestroy releases that binding. Login checks read the same app-wide user as
 * the activities. toggleMenu opens or closes the drawer, but only when the fragment is hosted by
 * MainActivity.
 */
package com.lordatra.passkey_shop.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.MainActivity;

public abstract class BaseFragment extends Fragment {
    public String TAG = "";
    Unbinder unbinder;

    public abstract int getContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the inflater does not apply the layout root's layout_ attributes.
        View view = inflater.inflate(getContentViewId(), null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void gotoActivity(Class cls){
        Intent intent = new Intent();
        intent.setClass(getContext(), cls);
        // getContext() is null while the fragment is not attached, so call this only while it is
        // attached.
        getContext().startActivity(intent);
    }

    public boolean hasLogin() {
        return MApplication.mApplication.mUserBean != null;
    }

    public UserBean getUser() {
        return MApplication.mApplication.mUserBean;
    }

    protected void toggleMenu(){
        if (getActivity() instanceof MainActivity) {
            MainActivity mainCtx = (MainActivity) getActivity();

            // Reads the current drawer state and flips it: an open drawer closes, a closed one
            // opens.
            boolean isOpen = mainCtx.getDrawer().isDrawerOpen();
            if (isOpen) {
                mainCtx.getDrawer().closeDrawer();
            } else {
                mainCtx.getDrawer().openDrawer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreateView, if it ran.
        if (unbinder != null) unbinder.unbind();
    }
}
