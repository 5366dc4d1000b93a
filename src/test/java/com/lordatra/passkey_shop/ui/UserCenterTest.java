/*
 * Tests the drawer's features after a launch with a saved login, plus the update, download and
 * cache helpers they rely on. Most tests start from openDrawer, which waits until the drawer shows
 * the seeded shop's name and then opens it. They act through clicks, gestures and activity
 * results, then compare the screens with server.shop(), which they read or change only while
 * holding its lock. Permission prompts are answered directly through the fragment tagged
 * "RxPermissions" via answerPermissions.
 */
package com.lordatra.passkey_shop.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.download.DownloadHelper;
import com.lordatra.passkey_shop.http.download.FileCallBack;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.activity.HelpActivity;
import com.lordatra.passkey_shop.ui.activity.MyQrCodeActivity;
import com.lordatra.passkey_shop.ui.activity.SystemMessageActivity;
import com.lordatra.passkey_shop.ui.activity.WebActivity;
import com.lordatra.passkey_shop.utils.CacheUtils;
import com.lordatra.passkey_shop.utils.FileUtils;
import com.lordatra.passkey_shop.widgets.UpdateDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import okhttp3.ResponseBody;

import backend.Shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's jobs, from the app's start with a saved login. */
public class UserCenterTest extends AppTestCase {
    /**
     * The same password digest the bills tests hand to saveLogin.
     */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    /** Launches with the seeded seller's saved login and opens the drawer once the shop shows. */
    private MainActivity openDrawer() throws Exception {
        saveLogin(PHONE, MD5);
        MainActivity main = (MainActivity) launchApp();
        // inDrawer is null-checked first because the drawer's views may not exist yet.
        // contentEquals compares the shown CharSequence without converting it to a String.
        waitFor("shop name", () -> inDrawer(main, R.id.tv_shopName) != null && "自然贝美食坊".contentEquals(((TextView) inDrawer(main, R.id.tv_shopName)).getText()));
        main.getDrawer().openDrawer();
        settle(100);
        return main;
    }

    private static View inDrawer(Activity main, int id) {
        // Limits the lookup to the drawer's subtree.
        return main.findViewById(R.id.fl_drawer).findViewById(id);
    }

    /** The drawer photo's Fresco controller, which names the URL it loads. */
    private static String photoUri(Activity main) {
        // Relies on the controller's toString containing "uri=<url>," as the assertions check.
        return ((SimpleDraweeView) inDrawer(main, R.id.sdv_header)).getController().toString();
    }

    /** Taps a drawer entry; its action runs 300 ms later. */
    private static void tap(Activity activity, int id) {
        click(activity, id);
        // The 400 ms wait covers the 300 ms delay before the entry's action runs.
        settle(400);
    }

    private JsonObject seller() {
        synchronized (server.shop()) {
            // deepCopy hands back a snapshot taken under the lock, so the caller reads it without
            // holding the lock.
            return server.shop().sellers.get(0).deepCopy();
        }
    }

    @Test
    public void mainScreenClosedBeforeItStartsDestroysTheUnshownDrawer() {
        // A bare UserBean lets MainActivity be created with no login. Creating and destroying
        // without start or resume passes as long as neither call throws.
        MApplication.mApplication.mUserBean = new UserBean();
        Robolectric.buildActivity(MainActivity.class).create().destroy();
    }

    @Test
    public void profileShowsShopAndPhotoIsChanged() throws Exception {
        MainActivity main = openDrawer();
        assertEquals("电话 027-87654321", ((TextView) inDrawer(main, R.id.tv_phone)).getText().toString());
        assertEquals("地址 武汉市洪山区珞喻路1037号", ((TextView) inDrawer(main, R.id.tv_address)).getText().toString());
        assertTrue(photoUri(main).contains("uri=" + server.baseUrl() + "img/logo-1001.png,"));

        // Granting storage access first lets the photo tap go straight to the picker without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        inDrawer(main, R.id.sdv_header).performClick();
        settle(400);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 400x300 PNG in the cache directory plays the picked image.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pause, then deliver the result, then resume, matching the lifecycle of returning from
        // the picker.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitForToast("店铺图片修改成功");

        String logo = seller().get("logoUrl").getAsString();
        assertEquals(logo, MApplication.mApplication.mUserBean.headerUrl);
        assertTrue(photoUri(main).contains("uri=" + logo + ","));
        byte[] uploaded;
        synchronized (server.shop()) {
            // The server stores uploads under the part of the logo URL after the last '/'.
            uploaded = server.shop().files.get(logo.substring(logo.lastIndexOf('/') + 1));
        }
        assertNotNull(uploaded);
        Bitmap photo = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The upload is 160x160 while the picked image is 400x300, so the app resizes it before
        // sending.
        assertEquals("160x160", photo.getWidth() + "x" + photo.getHeight());
    }

    @Test
    public void qrCodeIsShownAndSavedAsPoster() throws Exception {
        MainActivity main = openDrawer();
        tap(main, R.id.rv_qrcode);
        MyQrCodeActivity qr = next(MyQrCodeActivity.class);
        assertEquals("自然贝美食坊", ((TextView) qr.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((SimpleDraweeView) qr.findViewById(R.id.sdv)).getController().toString().contains("uri=" + server.baseUrl() + "home/seller/qrcode/1001.png,"));

        click(qr, R.id.btn_save);
        // The first save is denied and must show the toast asking for read/write permission.
        answerPermissions(qr, PackageManager.PERMISSION_DENIED);
        waitForToast("请在设置中为本应用开启读写权限");

        // With the permission granted, a second save writes the shop name + "_二维码.jpg" to DCIM as
        // a 720x1280 poster.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(qr, R.id.btn_save);
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        waitForToast("二维码保存到" + dir + "自然贝美食坊_二维码.jpg");
        Bitmap poster = BitmapFactory.decodeFile(dir + "自然贝美食坊_二维码.jpg");
        assertEquals(720, poster.getWidth());
        assertEquals(1280, poster.getHeight());
    }

    @Test
    public void systemMessagesArePagedAndDeleted() throws Exception {
        // Eight old messages of type 2, ids 100–107. Together with what the server already holds
        // they fill 13 rows: a page of 10, then 3.
        synchronized (server.shop()) {
            for (int i = 0; i < 8; i++) {
                Shop.Message m = new Shop.Message();
                m.id = 100 + i;
                m.type = 2;
                m.title = "旧消息" + i;
                m.content = "内容" + i;
                m.time = 1000000000L + i;
                server.shop().messages.add(m);
            }
        }
        MainActivity main = openDrawer();
        View dot = inDrawer(main, R.id.redpoint_sysMsg);
        waitFor("red dot", () -> dot.getVisibility() == View.VISIBLE);
        tap(main, R.id.rv_message);
        // Opening the messages hides the dot at once, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());

        SystemMessageActivity messages = next(SystemMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        settle(600);
        // Scrolling to the last row of the first page lets the upward drag trigger load-more.
        list.scrollToPosition(9);
        settle(100);
        pullUp(messages.findViewById(R.id.refreshLayout));
        waitFor("second page", () -> list.getAdapter().getItemCount() == 13);
        settle(600);

        list.scrollToPosition(0);
        settle(100);
        // A long press opens a confirm dialog, and its tv_ok deletes the message.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor("list reloaded", () -> !((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString().equals("节日营业安排"));
        synchronized (server.shop()) {
            for (Shop.Message m : server.shop().messages) {
                // Only message 5, the first row before the delete, may carry seller 1001 in
                // deletedBy.
                assertEquals(m.id == 5, m.deletedBy.contains("1001"));
            }
        }
    }

    @Test
    public void serviceCentreAndHelp() throws Exception {
        MainActivity main = openDrawer();
        tap(main, R.id.rv_service);
        WebActivity web = next(WebActivity.class);
        String url = server.baseUrl() + "home/tips/index?type=sh";
        assertEquals("服务中心", ((TextView) web.findViewById(R.id.tv_title_bar_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetches the page from the server directly to check its content, since the shadow WebView
        // only records the URL.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h4>如何发布优惠活动？</h4>"));
        }

        // Built straight from an Intent instead of reached through the drawer; the list holds 8
        // topics and the second opens a web page titled "支付问题".
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(main, HelpActivity.class)).setup().get();
        RecyclerView topics = help.findViewById(R.id.recyclerview);
        assertEquals(8, topics.getAdapter().getItemCount());
        topics.findViewHolderForAdapterPosition(1).itemView.performClick();
        web = next(WebActivity.class);
        assertEquals("支付问题", ((TextView) web.findViewById(R.id.tv_title_bar_title)).getText().toString());

        // With the chat app's package not installed, the tap only shows a toast. After
        // installPackage registers it, the same tap starts the chat intent.
        click(help, R.id.tv_qq);
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(help.getPackageManager()).installPackage(qq);
        click(help, R.id.tv_qq);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1", shadowOf(help).getNextStartedActivity().getDataString());
        click(help, R.id.tv_call);
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL only opens the dialer with the number, so no call permission is involved.
        assertEquals("tel:86", call.getDataString());
    }

    @Test
    public void updateIsOfferedDownloadedAndChecked() throws Exception {
        // A version code of 6 makes the server offer an update, and the dialog shows its name and
        // notes. The cancel button is visible because the update is not forced.
        server.setVersionCode(6);
        saveLogin(PHONE, MD5);
        FragmentActivity main = (FragmentActivity) launchApp();
        waitFor("update dialog", () -> updateDialog() != null);
        UpdateDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.1.3", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1. 修复已知问题\n2. 优化使用体验", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        dialog.findViewById(R.id.tv_ok).performClick();
        // Idling the main looper lets the download request its permission before the answer is
        // given.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        // The stand-in's update file is no APK of this app: the check deletes it.
        waitForToast("安装包校验失败，请重新下载");
        // The download reaches 100%, the failed check deletes the file and re-enables tv_ok, and
        // the dialog stays open.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_ok).isEnabled());
        assertFalse(new File(CacheUtils.CacheRootDirPath + "ziranbei_shop.apk").exists());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updateShowsOnlyForNewerVersionAndForcedCannotBeDismissed() throws Exception {
        saveLogin(PHONE, MD5);
        launchApp();
        waitFor("login", () -> MApplication.mApplication.mUserBean != null);
        // With the server's default version, the 1.5 s wait gives any update dialog time to
        // appear; none must.
        settle(1500);
        assertNull(updateDialog());

        server.setVersionCode(6);
        synchronized (server.shop()) {
            // A forced update hides cancel, ignores outside touches and stays open on back.
            server.shop().version.forceUpdate = true;
        }
        launchApp();
        waitFor("update dialog", () -> updateDialog() != null);
        UpdateDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void downloadWritesFileReportsProgressAndErrors() throws Exception {
        byte[] data = new byte[100000];
        // Random seeded with 1 gives the same 100000 bytes on every run.
        new Random(1).nextBytes(data);
        synchronized (server.shop()) {
            server.shop().files.put("big.bin", data);
        }
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        List<String> events = new ArrayList<>();
        List<long[]> progress = new ArrayList<>();
        FileCallBack<ResponseBody> callBack = new FileCallBack<ResponseBody>(dir.getPath(), "big.bin") {
            public void onSuccess(ResponseBody body) { events.add("success"); }
            public void progress(long done, long total) { progress.add(new long[]{done, total}); }
            public void onStart() { events.add("start"); }
            public void onCompleted() { events.add("completed " + new File(dir, "big.bin").length()); }
            public void onError(Throwable e) { events.add("error " + e.getMessage()); }
        };
        new DownloadHelper().download(server.baseUrl() + "files/big.bin", callBack);
        // A good download reports exactly start, success and completed. completed records the file
        // length, which must be the full 100000.
        waitFor("download", () -> events.size() == 3);
        assertEquals(Arrays.asList("start", "success", "completed 100000"), events);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "big.bin").toPath()));
        assertTrue(progress.size() > 1);
        // Every progress call carries the total 100000, done strictly increases, and the last call
        // reaches the total.
        for (int i = 0; i < progress.size(); i++) {
            assertEquals(100000, progress.get(i)[1]);
            assertTrue(i == 0 || progress.get(i)[0] > progress.get(i - 1)[0]);
        }
        assertEquals(100000, progress.get(progress.size() - 1)[0]);

        events.clear();
        // A missing file gives start and then an error carrying the HTTP status, with no success
        // or completed.
        new DownloadHelper().download(server.baseUrl() + "files/missing.bin", callBack);
        waitFor("error", () -> events.size() == 2);
        assertEquals(Arrays.asList("start", "error HTTP 404 Not Found"), events);
    }

    @Test
    public void cacheFoldersAreMadeOnlyWithPermission() throws Exception {
        // The activity only serves as a context that can ask for permission.
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        File root = new File(CacheUtils.CacheRootDirPath);
        FileUtils.deleteFile(root);
        // The path comes back even without permission; the request it makes is then denied, so a
        // toast shows and the root folder is not created.
        assertEquals(CacheUtils.CacheRootDirPath + "Image/", CacheUtils.getImageCacheDir(activity));
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("请在设置中打开本应用文件读写权限", ShadowToast.getTextOfLatestToast());
        assertFalse(root.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once permission is granted, the same call creates the image folder.
        assertTrue(new File(CacheUtils.getImageCacheDir(activity)).isDirectory());
    }

    @Test
    public void redDotFollowsUnreadMessages() throws Exception {
        MainActivity main = openDrawer();
        View dot = inDrawer(main, R.id.redpoint_sysMsg);
        waitFor("red dot shown", () -> dot.getVisibility() == View.VISIBLE);
        synchronized (server.shop()) {
            // Marking every message read by seller 1001 hides the dot on the next resume; adding
            // one unread message shows it again.
            server.shop().messages.forEach(m -> m.readBy.add("1001"));
        }
        pauseAndResume(main);
        waitFor("red dot hidden", () -> dot.getVisibility() == View.INVISIBLE);
        synchronized (server.shop()) {
            Shop.Message m = new Shop.Message();
            m.id = 100;
            m.type = 2;
            server.shop().messages.add(m);
        }
        pauseAndResume(main);
        waitFor("red dot shown again", () -> dot.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first shown UpdateDialog, or null when none is showing.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) return (UpdateDialog) dialog;
        }
        return null;
    }

    private static void pauseAndResume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Idling runs the main-thread work posted on resume before callers check the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragging the list up past its end. */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Moves from y 400 by 20 px, then up to 100, then lifts, with events 20 ms apart. Each
        // event is recycled once dispatched.
        float[] ys = {400, 380, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Answers the permission request RxPermissions' headless fragment made. */
    private static void answerPermissions(FragmentActivity activity, int answer) {
        Fragment asking = activity.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        // Fails at once if no permission request is pending. The answer uses request code 1 and
        // covers only WRITE_EXTERNAL_STORAGE.
        assertNotNull(asking);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{answer});
    }
}
