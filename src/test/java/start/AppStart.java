/*
 * Walks the launch flow by hand. open() builds each screen from its intent with a full setup,
 * destroying the previous one first if it had finished itself. It then prints the visible text,
 * any showing dialog and the latest toast. current and controller always hold the newest screen.
 * followStarted takes started intents in order, prints and skips those without a component, and
 * opens the first one that names an activity.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.TestFeeds;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app under Robolectric as the launcher does (MyApplication, then the
 * manifest's launcher activity) with the feed stub started and a device location in London, makes
 * a first-time user's taps (agree, start, allow) and lets the app's own timers run, printing each
 * screen that opens. Not part of the test run; started with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    Activity current;
    ActivityController<? extends Activity> controller;

    @Test
    public void start() throws Exception {
        TestFeeds.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // The package manager's launch intent names the manifest's launcher activity, which open()
        // builds.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);

        View agree = current.findViewById(R.id.checkbox_agree);
        System.out.println("-- tap: agree");
        agree.performClick();
        System.out.println("-- tap: start");
        current.findViewById(R.id.btn_start).performClick();
        System.out.println("-- tap: allow (location permission)");
        // The grant and the fix are set before the pause and resume, so they are in place when the
        // screen comes back.
        TestFeeds.locateAt(51.5072, -0.1276);
        controller.pause().resume(); // the permission prompt returns
        // Up to 40 rounds, each a real 250 ms sleep plus 250 ms of looper time, so about 10 s of
        // each before giving up on a next screen.
        for (int i = 0; i < 40 && !followStarted(); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Ten more seconds of looper time let the next screen's timers run; a screen they start is
        // then opened by one more followStarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        followStarted();
        System.out.println("== done");
    }

    boolean followStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return false;
        // An intent without a component, such as a VIEW or HOME intent, cannot be built as an
        // activity, so it is printed and the next one is taken.
        if (next.getComponent() == null) {
            System.out.println("-- intent: " + next.getAction());
            return followStarted();
        }
        open(next);
        return true;
    }

    void open(Intent intent) {
        // a screen that finished itself is destroyed, as the system does when the next one opens
        if (current != null && current.isFinishing()) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(classOf(intent), intent).setup();
        current = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        print();
    }

    Class<? extends Activity> classOf(Intent intent) {
        try {
            // An unknown class gives ClassNotFoundException, rethrown wrapped; a class that is not
            // an Activity fails in asSubclass with ClassCastException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void print() {
        System.out.println("== screen: " + current.getClass().getSimpleName());
        StringBuilder out = new StringBuilder();
        texts(current.getWindow().getDecorView(), out);
        System.out.println(out);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder d = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), d);
            System.out.println("   dialog: " + d);
        }
        // Toasts have no such check: the latest toast is printed again on every later screen.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void texts(View v, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so hidden branches are
        // skipped whole.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("   | ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
