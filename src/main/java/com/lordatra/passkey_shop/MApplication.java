/*
 * Starts the app. It keeps a static reference to the running application and sets up the Fresco
 * image pipeline once, before any screen can load an image. The logged-in shop is kept on this
 * object.
 */
package com.lordatra.passkey_shop;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lordatra.passkey_shop.model.UserBean;

public class MApplication extends Application {

    /**
     * Assigned in onCreate, so it is null only before the application object is created. All code
     * in the process then sees the same instance.
     */
    public static MApplication mApplication;

    /**
     * 当前登录的商户，未登录时为null
     */
    public UserBean mUserBean;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;

        // Java-heap buffers and no native code, so images also decode where Fresco's native
        // libraries are not available.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Fresco must be initialized before any SimpleDraweeView is inflated, which is why this
        // runs here in the application and not in a screen.
        Fresco.initialize(this, config);
    }
}
