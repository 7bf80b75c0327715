package com.dorrevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part of the README's start command; not a test, so `mvn test` leaves it out:
 *   stubs/serve mvn -B -q test -Dtest=Phone [-Dpress="District,root"]
 * It starts the app as the system would (Common, then LauncherActivity), starts each activity that
 * the app starts and resumes the one beneath when the top one finishes, waits for the splash and
 * for each screen's load, then prints the screen it ends on. -Dpress names views to tap in turn,
 * by id name or by shown text; BACK presses the system Back. The tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    /** The Google account of the phone's owner; the stand-in server's data has messages for it. */
    static final String USER = "reader@gmail.com";

    /** Activities shown, the top one last. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() {
        // the phone's owner signed in with a Google account and let the app see it
        signedIn();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        open(LauncherActivity.class, launch);
        waitFor("the splash to end", 20000, () -> {
            follow();
            return !(top() instanceof LauncherActivity);
        });
        settle();
        String press = System.getProperty("press", "");
        for (String target : press.isEmpty() ? new String[0] : press.split(",")) {
            System.out.println("> press " + target);
            if (target.trim().equals("BACK")) {
                top().onBackPressed();
                settle();
                if (stack.isEmpty()) {
                    break;
                }
                continue;
            }
            View view = find(target.trim());
            if (view == null) {
                fail("nothing to press named " + target + " on " + screen());
            }
            view.performClick();
            settle();
        }
        System.out.println(screen());
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Plays the system's part once: starts what the app asked for, closes what finished. */
    @SuppressWarnings("unchecked")
    void follow() {
        idle();
        draw(top());
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.dorrevia.live")) {
                try {
                    stack.get(stack.size() - 1).pause().stop();
                    open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            } else {
                System.out.println("> started outside the app: " + intent);
            }
            idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).start().resume();
                }
                gone.pause().stop().destroy();
            }
        }
    }

    /** Follows until no progress bar of the screen itself shows and its text stays the same for 1 s. */
    void settle() {
        long stableSince = System.currentTimeMillis();
        String last = "";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            follow();
            if (stack.isEmpty()) {
                return;
            }
            String now = screen();
            if (!now.equals(last) || loading(top().getWindow().getDecorView())) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                return;
            }
            sleep(50);
        }
    }

    private static boolean loading(View view) {
        if (!view.isShown() || view instanceof AdapterView) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    String screen() {
        if (stack.isEmpty()) {
            return "== the app has closed\n";
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        describe(top().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("== toast\n").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText());
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            }
            out.append('\n');
        }
        if (view.getAnimation() != null) {
            out.append("(blinking)\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown view with this id name, else the nearest tappable view around this shown text. */
    View find(String target) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String target) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        boolean named = view.getId() >= 0x01000000 && view.getResources().getResourceEntryName(view.getId()).equals(target);
        if (named || view instanceof TextView && ((TextView) view).getText().toString().equals(target)) {
            // as a touch would: the view, else a tappable one beneath it, else its nearest tappable parent
            View tap = view;
            while (!tap.isClickable() && tap.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) tap.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View under = parent.getChildAt(i);
                    if (under != tap && under.isClickable() && under.isShown() && Rect.intersects(bounds(under), bounds(tap))) {
                        return under;
                    }
                }
                tap = parent;
            }
            return tap;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A frame, as the screen would draw it: this moves scrolls such as the pager's and the drawer's on. */
    static void draw(Activity shown) {
        shown.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Runs what the main thread has due, letting the phone's clock move on 30 ms. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds; the app's tasks run on real threads. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(30);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10000, condition);
    }

    static void signedIn() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(USER, "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    /** A screen started with an item's id and cate extras, as the lists and pushed links start it. */
    static <T extends Activity> T openItem(Class<T> screen, String id, String cate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("cate", cate);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen is paused and resumed, as when the user comes back from the share chooser. */
    static void pauseAndResume(Activity shown) {
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(shown);
        phone.callActivityOnResume(shown);
    }

    /** The next activity the app started, waiting for it; fails when none comes. */
    static Intent started() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent started(Class<? extends Activity> type) {
        Intent next = started();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }

    /** Scrolls a list to its last row and stops there, as a finger would. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The list's rows without its footer; null before a page was loaded. */
    static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Online, but the news server cannot be reached (true) or can again (false): every request goes
     * through a proxy at a closed port of this machine.
     */
    static void unreachable(boolean down) {
        for (String scheme : new String[] {"http", "https"}) {
            if (down) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "9");
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
