// A small stand-in for RxPermissions (com.tbruyelle.rxpermissions), which no registry serves here.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * request(...) emits true when every permission is granted. If one is missing, a headless
 * fragment added to the activity (the Context must be a FragmentActivity then) asks for them and
 * the answer is emitted once it comes.
 */
public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        if (allGranted(permissions)) return Observable.just(true);
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "RxPermissions").commitAllowingStateLoss();
        return fragment.subject;
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions when added, emits the answer and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        final PublishSubject<Boolean> subject = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null) {
                // Recreated after the process was gone: nobody waits for this answer any more.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            subject.onNext(granted);
            subject.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
