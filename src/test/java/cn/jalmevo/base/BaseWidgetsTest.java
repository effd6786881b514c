/*
 * Robolectric tests of the base library's widgets and helpers: CommonDialog, the ToastUtils
 * toasts, ImageUtils loading and Base64 encoding, LoadingMoreView's states, SubscriberUtils and
 * SPUtils storage. Each test builds what it needs, usually a FragmentActivity, and runs the main
 * looper by hand with shadowOf(Looper.getMainLooper()).idle() so posted work and fragment
 * transactions finish before the assertions. The dialog test also recreates the activity to check
 * that the restored dialog rebuilds its layout and width.
 */
package cn.jalmevo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.jalmevo.base.contract.DialogConvertListener;
import cn.jalmevo.base.image.ImageUtils;
import cn.jalmevo.base.util.DialogViewHolder;
import cn.jalmevo.base.util.SubscriberUtils;
import cn.jalmevo.base.util.ToastUtils;
import cn.jalmevo.base.wedget.LoadingMoreView;
import cn.jalmevo.base.wedget.ui.CommonDialog;
import cn.jalmevo.base.wedget.ui.MyBaseDialog;

import com.app.jiansi.bean.main.login.AccountInfo;
import com.app.jiansi.utils.SPUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseWidgetsTest {

    @Test
    public void commonDialogShowsItsLayoutConvertedSizedAndKeepsItAcrossRecreation() {
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can show dialogs.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonDialog dialog = CommonDialog.Companion.init().setLayoutId(R.layout.view_toast_pic)
                .setConvertListener(new DialogConvertListener() {
                    @Override
                    public void convertView(DialogViewHolder holder, MyBaseDialog dialog) {
                        // The test expects R.string.load_more to read 正在加载中... in the converted
                        // view.
                        holder.setText(R.id.toast_tv_tip, R.string.load_more);
                    }
                });
        // Width 300, bottom gravity and a 0.3 dim are checked on the window attributes once the
        // main looper has run.
        dialog.setWidth(300).setShowBottom(true).setDimAmount(0.3f).showDialog(controller.get().getSupportFragmentManager(), "tip");
        // Idling the main looper lets the pending fragment work run, so getDialog is set and
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("正在加载中...", ((TextView) dialog.getView(R.id.toast_tv_tip)).getText().toString());
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(300, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(0.3f, params.dimAmount, 0.001f);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the same instance again after dismiss must bring back the converted text.
        dialog.showDialog(controller.get().getSupportFragmentManager(), "tip");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在加载中...", ((TextView) dialog.getView(R.id.toast_tv_tip)).getText().toString());

        // recreate destroys the activity and builds a new one; the test expects the fragment
        // manager to restore the dialog under tag tip as a new instance.
        controller.recreate();
        CommonDialog restored = (CommonDialog) controller.get().getSupportFragmentManager().findFragmentByTag("tip");
        assertNotEquals(dialog, restored);
        // The restored dialog still inflates view_toast_pic and keeps width 300; the converted
        // text is not checked after recreation.
        assertTrue(restored.getView(R.id.toast_iv_pic) instanceof ImageView);
        assertEquals(300, restored.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void toastsShowTheirLayouts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToastUtils.Companion.initToastUtils(activity);
        ToastUtils.Companion.makeHookShortToast("已收藏");
        // ShadowToast records each shown toast, so the latest one's custom view can be inspected.
        Toast hook = ShadowToast.getLatestToast();
        assertEquals("已收藏", ((TextView) hook.getView().findViewById(R.id.tv_toast_tips)).getText().toString());
        ToastUtils.Companion.makePicStringShortToast(R.drawable.ic_placeholder, "已删除");
        View pic = ShadowToast.getLatestToast().getView();
        assertEquals("已删除", ((TextView) pic.findViewById(R.id.toast_tv_tip)).getText().toString());
        ImageView image = pic.findViewById(R.id.toast_iv_pic);
        // Robolectric records the resource id a drawable was built from, which identifies the
        // image shown.
        assertEquals(R.drawable.ic_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        ToastUtils.Companion.showToast("已保存");
        // showToast makes a plain text toast, so its view differs from the picture toast's.
        assertNotEquals(pic, ShadowToast.getLatestToast().getView());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageUtilsShowsThePlaceholderThenTheImage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        // Loading is asynchronous: the placeholder shows at once and the file's image is expected
        // to replace it later.
        ImageUtils.displayWebpImage(view, new File("src/main/res/mipmap-xhdpi/ic_logo.png"));
        assertEquals(R.drawable.ic_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
        // Polls for up to 10 seconds, idling the main looper every 20 ms so the load's result can
        // be delivered, then expects the placeholder to be gone.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_placeholder
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(R.drawable.ic_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
        ImageView generated = new ImageView(activity);
        // For this file the test expects the view to show the placeholder right after the call.
        ImageUtils.oomImage("src/main/res/mipmap-xhdpi/arrow_up.png", generated);
        assertEquals(R.drawable.ic_placeholder, shadowOf(generated.getDrawable()).getCreatedFromResId());

        // bitmap2StrByBase64 is expected to encode as JPEG: the decoded bytes start with the JPEG
        // start-of-image marker FF D8.
        byte[] jpeg = Base64.decode(ImageUtils.bitmap2StrByBase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void loadingMoreViewShowsAndHidesItsParts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingMoreView more = new LoadingMoreView(activity);
        activity.setContentView(more);
        more.showLoading();
        assertEquals(View.VISIBLE, more.getPb_loading().getVisibility());
        assertEquals("正在加载中...", more.getTv_loading_text().getText().toString());
        // With an argument, 1 expects a hidden bar and no text, and 2 a visible bar once the main
        // looper has run posted work.
        more.showLoading(1);
        assertEquals(View.INVISIBLE, more.getPb_loading().getVisibility());
        assertEquals("", more.getTv_loading_text().getText().toString());
        more.showLoading(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, more.getPb_loading().getVisibility());
        // showComplete(10) is expected to hide the bar and clear the text, showComplete(11, 10) to
        // show 到底了.
        more.showComplete(10);
        assertEquals(View.GONE, more.getPb_loading().getVisibility());
        assertEquals("", more.getTv_loading_text().getText().toString());
        more.showComplete(11, 10);
        assertEquals("到底了", more.getTv_loading_text().getText().toString());
    }

    @Test
    public void subscriberUtilsCancelsAllItHolds() {
        DisposableSubscriber<Object> first = new DisposableSubscriber<Object>() {
            @Override public void onNext(Object o) { }
            @Override public void onError(Throwable t) { }
            @Override public void onComplete() { }
        };
        // Added through the shared instance but cancelled through a new one, so the test expects
        // the subscriber list to be shared and cancelAll to dispose each subscriber and empty it.
        SubscriberUtils.Companion.getInstance().addSubscriber(first);
        new SubscriberUtils().cancelAll();
        assertTrue(first.isDisposed());
        assertTrue(SubscriberUtils.Companion.getSubscribers().isEmpty());
    }

    @Test
    public void spUtilsReadBackWhatTheyStore() {
        // Without setup() the activity serves only as a context for SharedPreferences.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        SPUtils.putBoolean(activity, "agreed", true);
        assertTrue(SPUtils.getBoolean(activity, "agreed"));
        // clearCacheweb is expected to clear the stored flag, which then reads as false.
        SPUtils.clearCacheweb(activity);
        assertFalse(SPUtils.getBoolean(activity, "agreed"));

        AccountInfo account = new AccountInfo();
        account.setId("10001");
        // A list of objects is stored and read back as AccountInfo instances, checked through the
        // first one's id.
        SPUtils.putList(activity, "accounts", Collections.singletonList(account));
        assertEquals("10001", SPUtils.getDataList(activity, "accounts", AccountInfo.class).get(0).getId());
    }
}
