// A small stand-in for TakePhoto's TakePhotoActivity (com.jph.takephoto), which no registry serves here.
package com.jph.takephoto.app;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jph.takephoto.model.TResult;

/** An activity that owns a TakePhoto and hands it its activity results. */
public class TakePhotoActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) takePhoto = new TakePhoto(this, this);
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }
}
