// A small stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves here.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images from the system gallery or takes one with the camera through
 * startActivityForResult of the host activity or fragment, which hands its onActivityResult on
 * here. A picked image is copied to the target file (or a cache file; the camera writes to the
 * target file itself), cropped in the middle to the crop options, compressed when enabled, and
 * reported through takeSuccess.
 */
public class TakePhoto {

    /**
     * The library's listener also has takeFail and takeCancel; this stub has only takeSuccess, so
     * a cancelled pick or a failed copy, decode or write reports nothing to the caller.
     */
    public interface TakeResultListener {
        void takeSuccess(TResult result);
    }

    private static final String TAG = "TakePhoto";
    private static final int REQUEST_PICK_CROP = 0x7A01;
    private static final int REQUEST_PICK_MULTIPLE = 0x7A02;
    private static final int REQUEST_CAPTURE_CROP = 0x7A03;
    /** Images are decoded at most this large on their longer side. */
    private static final int MAX_DECODE_PIXEL = 2048;

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private TakePhotoOptions options;
    private Uri targetUri;
    private CropOptions cropOptions;
    private int limit;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhoto(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        targetUri = outPutUri;
        cropOptions = options;
        start(galleryIntent(), REQUEST_PICK_CROP);
    }

    /**
     * Unlike the library's own multi-image gallery, which holds the user to the limit while
     * picking, this stub opens the system gallery and drops every picked image past the limit; a
     * limit of 0 or less yields an empty result.
     */
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = galleryIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(intent, REQUEST_PICK_MULTIPLE);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        targetUri = outPutUri;
        cropOptions = options;
        // A file Uri may not leave the app (API 24+), so the camera gets it through the app's
        // FileProvider, "<package>.fileprovider", which covers the cache and external storage.
        Uri output = "file".equals(outPutUri.getScheme()) ? FileProvider.getUriForFile(context(),
                context().getPackageName() + ".fileprovider", new File(outPutUri.getPath())) : outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE_CROP);
    }

    /**
     * Turns compression on with the given limits. Compression runs at once when the result
     * comes, so no progress is shown whatever showProgress says.
     */
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        compressConfig = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_CROP && requestCode != REQUEST_PICK_MULTIPLE
                && requestCode != REQUEST_CAPTURE_CROP) return;
        // The library would report a cancel here through takeCancel; this stub just returns.
        if (resultCode != Activity.RESULT_OK) return;
        try {
            ArrayList<TImage> images = new ArrayList<>();
            if (requestCode == REQUEST_PICK_MULTIPLE) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                File dir = new File(context().getCacheDir(), "takephoto");
                dir.mkdirs();
                long time = System.currentTimeMillis();
                for (int i = 0; i < uris.size() && i < limit; i++) {
                    File file = new File(dir, time + "_" + i + ".jpg");
                    copy(uris.get(i), file);
                    images.add(process(file, null));
                }
            } else {
                File file = new File(targetUri.getPath());
                if (requestCode == REQUEST_PICK_CROP) copy(data.getData(), file);
                images.add(process(file, cropOptions));
            }
            listener.takeSuccess(new TResult(images));
        } catch (IOException e) {
            // Failures end here in the log only, where the library would call takeFail.
            Log.e(TAG, "taking the image failed", e);
        }
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = context().getContentResolver().openInputStream(from);
        if (in == null) throw new IOException("cannot open " + from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Crops the file in place when crop is given, then writes its compressed copy if enabled. */
    private TImage process(File file, CropOptions crop) throws IOException {
        if (crop != null) {
            // Unlike the library, which opens a crop screen where the user chooses the area, this
            // stub cuts the centred part without asking and overwrites the picked or captured file
            // with it.
            write(crop(decode(file), crop), 100, file);
        }
        String compressPath = null;
        if (compressConfig != null) {
            File out = compressConfig.isEnableReserveRaw() ? new File(file.getParentFile(),
                    file.getName().replaceFirst("(\\.[^.]*)?$", "_compress.jpg")) : file;
            compress(file, out);
            compressPath = out.getPath();
        }
        return new TImage(file.getPath(), compressPath);
    }

    /** Decodes sampled down to MAX_DECODE_PIXEL, turned upright when correctImage is set. */
    private Bitmap decode(File file) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_DECODE_PIXEL) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) throw new IOException("not an image: " + file);
        if (options != null && options.isCorrectImage()) {
            int degrees;
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: degrees = 0;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /** The largest centred part with the options' ratio, scaled to outputX x outputY if set. */
    private static Bitmap crop(Bitmap bitmap, CropOptions crop) {
        boolean bySize = crop.getOutputX() > 0 && crop.getOutputY() > 0;
        int ax = bySize ? crop.getOutputX() : crop.getAspectX();
        int ay = bySize ? crop.getOutputY() : crop.getAspectY();
        if (ax <= 0 || ay <= 0) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = w, ch = (int) ((long) w * ay / ax);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * ax / ay);
        }
        Bitmap out = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        return bySize ? Bitmap.createScaledBitmap(out, crop.getOutputX(), crop.getOutputY(), true) : out;
    }

    /** Scales the longer side down to maxPixel, then lowers JPEG quality until under maxSize. */
    private void compress(File from, File to) throws IOException {
        Bitmap bitmap = decode(from);
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (maxPixel > 0 && longer > maxPixel) {
            float scale = (float) maxPixel / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (compressConfig.getMaxSize() > 0 && bytes.size() > compressConfig.getMaxSize() && quality > 0);
        FileOutputStream out = new FileOutputStream(to);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
    }

    private static void write(Bitmap bitmap, int quality, File to) throws IOException {
        FileOutputStream out = new FileOutputStream(to);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
