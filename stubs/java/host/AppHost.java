/*
 * Stand-in for the Android host: starts the backend stand-in (stubs/data) on loopback, points the
 * app's backend setting at it, then, under Robolectric, resolves the manifest's MAIN/LAUNCHER
 * activity, starts it as a launcher would and prints what its first screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

public class AppHost {

    public static void main(String[] args) throws Exception {
        BackendServer backend = BackendServer.start(Paths.get("stubs/data"), 0);
        System.setProperty("backend.url", backend.url());
        Result result = new JUnitCore().run(Launcher.class);
        backend.stop();
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Only the first MAIN/LAUNCHER match is started, whereas a device launcher lists every
            // activity with that filter.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0).activityInfo;
            main.setClassName(info.packageName, info.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), main).setup().get();
            // Under Robolectric the main looper runs posted work only when idled, unlike a
            // device's main thread. So this loop idles it every 50 ms, up to 40 times (about 2
            // seconds), and stops early once a dialog exists.
            for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + info.name);
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("== then started: " + next.getComponent().getClassName());
            }
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() == 0 && view instanceof EditText
                        ? "[" + text.getHint() + "]" : text.getText();
                if (shown.length() > 0) {
                    System.out.println(shown);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
