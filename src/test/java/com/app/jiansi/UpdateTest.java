/*
 * Checks the update flow MainActivity runs on start. It asks the local backend for the latest
 * version and shows an update dialog when the served version is newer. It asks for storage
 * permission before a download, shows a progress dialog while the apk downloads, and starts the
 * installer through a FileProvider URI. startWithLatest starts the server before building the
 * activity, so the request made on start finds it. tearDown stops whatever server the test
 * assigned. The last test calls the download client directly and checks notification progress.
 */
package com.app.jiansi;

import static com.app.jiansi.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import backend.BackendServer;

import cn.jalmevo.base.net.rx.RetrofitManager;
import cn.jalmevo.base.util.SharedPreferencesUtils;
import cn.jalmevo.base.wedget.DownNotification;

import com.app.jiansi.service.UserService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Every test must assign this, through startWithLatest or directly, because tearDown calls
     * stop() on it without a null check.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // Stores the privacy flag so MainActivity shows the login screen, not PrivacyActivity, and
        // goes on to its version check.
        SharedPreferencesUtils.putString("mainName", "mainKey", "privacyValue");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The server has to run before the activity is built, because the version request goes out
     * during setup().
     */
    private MainActivity startWithLatest(String version) throws Exception {
        backend = TestSupport.backend(TestSupport.dataWithVersion(version));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogThatLaterCloses() throws Exception {
        // Serves 1.10.0 as the latest version; the dialog shows it with a "v" prefix, followed by
        // the served title and notes.
        startWithLatest("1.10.0");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本v1.10.0", text(dialog, R.id.update_dialog_version_tv));
        assertEquals("新版本上线", text(dialog, R.id.update_dialog_updataInfo_tv));
        assertEquals("1. 修复已知问题\n2. 优化下单流程", text(dialog, R.id.update_dialog_content_tv));
        // "Later" only closes the dialog; no permission request or download follows.
        dialog.findViewById(R.id.update_dialog_later_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        MainActivity activity = startWithLatest("1.0.0");
        // No dialog means there is no visible signal, so the test reads the private fileURL field
        // by reflection. The field becomes non-empty once the version answer has been handled,
        // which tells the test that the check is complete.
        java.lang.reflect.Field fileUrl = MainActivity.class.getDeclaredField("fileURL");
        fileUrl.setAccessible(true);
        waitFor(() -> {
            try {
                return !((String) fileUrl.get(activity)).isEmpty(); // the answer has arrived
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Robolectric clears the latest-dialog record between tests, so null here means this start
        // showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateWithoutStoragePermissionRequestsIt() throws Exception {
        // Without WRITE_EXTERNAL_STORAGE granted, the update button only requests that permission,
        // and no progress dialog replaces the update dialog.
        MainActivity activity = startWithLatest("1.0.1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_update_tv).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity starts, so the update button goes straight
        // to the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWithLatest("1.0.1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.update_dialog_update_tv).performClick();
        assertFalse(update.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // The installer is started from the application context, so the application's shadow is
        // watched. peek leaves the intent queued for the get on the next line.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The download lands in ECC/doc/app.apk under external storage, and it must match the
        // served file byte for byte.
        File apk = new File(Environment.getExternalStorageDirectory(), "ECC/doc/app.apk");
        assertArrayEquals(Files.readAllBytes(TestSupport.DATA.resolve("app.apk")), Files.readAllBytes(apk.toPath()));
        // Reading POSIX permissions needs a POSIX file system on the machine that runs the tests;
        // the check expects owner read/write and read-only for everyone else.
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI combines the app's fileprovider authority with the "external" path name, so the
        // installer never gets a raw file path.
        assertEquals("content://com.app.jiansi.fileprovider/external/ECC/doc/app.apk", install.getData().toString());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedDownloadClosesTheProgressDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWithLatest("1.0.1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The server stops after the dialog appears but before the update click, so the download
        // request fails. The progress dialog must then close.
        backend.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_update_tv).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void downloadReportsProgressToTheNotification() throws Exception {
        // Serves the data folder unchanged; no activity is started in this test, so no version
        // check takes place.
        backend = TestSupport.backend(TestSupport.DATA);
        Context context = RuntimeEnvironment.getApplication();
        DownNotification notification = new DownNotification(context);
        // init posts the notification at once with progress 0, which the next check reads.
        notification.init("丝路通", "正在下载", R.mipmap.ic_logo);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS));

        // blockingSubscribe runs on the test thread. Reading the whole body drives the progress
        // reports, so the notification is at 100 once it returns.
        new RetrofitManager().getNotificationClient(UserService.class, notification, "")
                .downloadDoc(backend.url() + "download/app.apk").blockingSubscribe(response -> response.body().bytes());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // cancel removes the only notification, leaving the manager empty.
        notification.cancel();
        assertEquals(0, shadowOf(manager).size());
    }
}
