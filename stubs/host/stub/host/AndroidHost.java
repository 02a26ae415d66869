/*
 * Stand-in for the Android system that hosts the app, over Robolectric: it starts the manifest's
 * launcher, opens each activity the app starts (honouring CLEAR_TOP, SINGLE_TOP and singleTop),
 * tears down the ones that finish, records intents that leave the app (such as the installer), and
 * lets a user tap views by their text. Time moves on the paused main looper while the app's
 * network threads run for real. Used by the start command (AppHost) and by the tests.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.a.a.a.a_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class AndroidHost {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities stopped under another one. */
    private final Set<ActivityController<? extends Activity>> covered = new HashSet<>();
    /** The activity that started each open one, to which its result goes back. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /** Intents the app sent outside itself, in order. */
    public final List<Intent> external = new ArrayList<>();
    /** The field last typed into. */
    private View typed;

    /** A device with the photos its camera left (see gallery). */
    public AndroidHost() {
        gallery();
    }

    /** Starts the launcher activity of the manifest and lets the app run for a moment. */
    public Activity launch() {
        open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        settle(500);
        return top();
    }

    /** The device's photos: three pictures in DCIM/Camera, as a phone's camera leaves them. */
    private static void gallery() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length && (camera.isDirectory() || camera.mkdirs()); i++) {
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(camera, "IMG_000" + (i + 1) + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Closes every screen and starts the app again as after its process ended: the application is
     * created anew over the data the app kept, then the launcher starts.
     */
    public Activity restart() {
        // Unlike a process restart on a device, the same Application object and every static field
        // of the app stay in memory here, and only onCreate runs again on them.
        while (top() != null) {
            top().finish();
            settle(50);
        }
        application.onCreate();
        return launch();
    }

    /** The last intent with this action that the app sent outside itself, or null. */
    public Intent external(String action) {
        Intent found = null;
        for (Intent intent : external) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run for this many milliseconds of app time, routing what it starts. The clock
     * waits while the app's requests or background tasks run, for ten seconds at the most.
     */
    public void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            // App time moves in 50 ms steps of the paused main looper, and between steps this
            // waits in real time for the app's HTTP calls and AsyncTask threads; on a device the
            // main looper runs by itself and never waits for them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            long deadline = System.currentTimeMillis() + 10000;
            do {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            } while (busy() && System.currentTimeMillis() < deadline);
            route();
        }
    }

    private static boolean busy() {
        return a_2.a().client.dispatcher().runningCallsCount() > 0
                || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The window the user sees: the top dialog's, else the top activity's. */
    public View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Taps the view whose text (or, for an image, description; or "@" and its id for an icon
     * without either) is this, then lets the app run. A view below the fold of a
     * scrolling container is scrolled to first, as a user would; a disabled one does nothing. A
     * text in a list's row picks that row.
     */
    public void click(String text) {
        View view = find(text, true);
        if (view == null && link(text)) {
            settle(500);
            return;
        }
        if (view == null) {
            view = find(text, false);
            if (view == null || !(scrollingParent(view) instanceof ScrollView)) {
                throw new IllegalStateException("nothing shows \"" + text + "\"; shown: " + texts());
            }
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle(100);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle(500);
                return;
            }
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            // The tap is a direct performClick on the view, not the down and up touch events a
            // device delivers, so touch listeners and pressed states are not exercised.
            view.performClick();
        }
        settle(500);
    }

    /** Taps the link with this text inside a shown text; false when no link shows it. */
    private boolean link(String text) {
        for (View view : shown(window(), true)) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned spanned = (Spanned) ((TextView) view).getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                        span.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static ViewParent scrollingParent(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof ScrollView)) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Types this text into the shown field whose hint is this, scrolled into view first, then lets
     * the app run.
     */
    public void type(String hint, String text) {
        for (View view : shown(window(), false)) {
            if (view instanceof EditText && view.isEnabled() && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                view.requestFocus();
                ((EditText) view).setText(text);
                typed = view;
                settle(100);
                return;
            }
        }
        throw new IllegalStateException("no field \"" + hint + "\"; shown: " + texts());
    }

    /**
     * Draws a gesture through these dots of the shown 3×3 pattern that takes input (0 to 8, row by
     * row), then lets the app run.
     */
    public void draw(int... dots) {
        for (View view : shown(window(), true)) {
            if (view.getClass().getSimpleName().equals("LockPatternView") && touch(view, MotionEvent.ACTION_DOWN, dots[0])) {
                for (int dot : dots) {
                    touch(view, MotionEvent.ACTION_MOVE, dot);
                }
                touch(view, MotionEvent.ACTION_UP, dots[dots.length - 1]);
                settle(500);
                return;
            }
        }
        throw new IllegalStateException("no pattern takes input; shown: " + texts());
    }

    private static boolean touch(View view, int action, int dot) {
        float cell = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float x = view.getPaddingLeft() + (dot % 3 + 0.5f) * cell;
        float y = view.getPaddingTop() + (dot / 3 + 0.5f) * cell;
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Answers the activity's permission request as a user who allows every permission. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        // The array stays all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission; a device would show its dialog, where the user could refuse some.
        int[] results = new int[request.requestedPermissions.length];
        // As the system does, delivering the result ends the request, so the next one is asked.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Scrolls the shown page to its top, pulls it down and lets go, then lets the app run. */
    public void pull() {
        pull(false);
    }

    /** Scrolls the page's list to its end and pulls it up to load more, then lets the app run. */
    public void pullUp() {
        pull(true);
    }

    private void pull(boolean up) {
        for (View view : shown(window(), false)) {
            if (view instanceof ScrollView) {
                view.scrollTo(0, 0);
            } else if (up && view instanceof ListView) {
                ((ListView) view).setSelection(((ListView) view).getCount() - 1);
            }
        }
        settle(100);
        for (View view : shown(window(), true)) {
            if (view.getClass().getSimpleName().matches("PullToRefresh.*|RefreshListView")) {
                int[] ys = up ? new int[] {800, 780, 400, 0} : new int[] {0, 20, 400, 800};
                for (int i = 0; i < ys.length; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                    MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, ys[i], 0);
                    view.dispatchTouchEvent(event);
                    event.recycle();
                }
                MotionEvent release = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, ys[3], 0);
                view.dispatchTouchEvent(release);
                release.recycle();
                settle(500);
                return;
            }
        }
        throw new IllegalStateException("nothing to pull; shown: " + texts());
    }

    /** Presses the keyboard's enter key in the field last typed into, then lets the app run. */
    public void enter() {
        typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle(500);
    }

    /**
     * Rotates the device: the top screen saves its state, is destroyed and is made anew from that
     * state, as the system does on a configuration change; then lets the app run.
     */
    public void rotate() {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        Activity caller = callers.remove(controller.get());
        controller.recreate();
        if (caller != null) {
            callers.put(controller.get(), caller);
        }
        settle(500);
    }

    /** Presses the back key, then lets the app run. */
    public void back() {
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(500);
    }

    /**
     * Opens the app's activity with this simple or full class name, as the system would, with
     * these extras.
     */
    public void open(String activity, Map<String, Serializable> extras) throws PackageManager.NameNotFoundException {
        for (ActivityInfo info : application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(activity) || info.name.endsWith("." + activity)) {
                Intent intent = new Intent().setClassName(application, info.name);
                for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
                    intent.putExtra(extra.getKey(), extra.getValue());
                }
                open(intent);
                settle(500);
                return;
            }
        }
        throw new IllegalStateException("no activity " + activity);
    }

    /** Swipes the shown pager to its next page, then lets the app run. */
    public void swipe() {
        for (View view : shown(window(), false)) {
            if (view instanceof ViewPager) {
                ViewPager pager = (ViewPager) view;
                // The page changes at once through setCurrentItem, with no drag gesture and no
                // smooth scroll, so the pager's touch handling is not exercised as a real swipe
                // would exercise it.
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                settle(500);
                return;
            }
        }
        throw new IllegalStateException("nothing to swipe; shown: " + texts());
    }

    /** The texts shown in the window the user sees. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : shown(window(), true)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private View find(String text, boolean onScreenOnly) {
        for (View view : shown(window(), onScreenOnly)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                    || text.equals(String.valueOf(view.getContentDescription()))
                    || text.startsWith("@") && view.getId() > 0 && text.equals("@" + view.getResources().getResourceEntryName(view.getId()))) {
                return view;
            }
        }
        return null;
    }

    /** The shown views under root, parents first; onScreenOnly also leaves out what is scrolled away. */
    private static List<View> shown(View root, boolean onScreenOnly) {
        List<View> views = new ArrayList<>();
        if (root.isShown() && (!onScreenOnly || root.getGlobalVisibleRect(new Rect()))) {
            views.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    views.addAll(shown(((ViewGroup) root).getChildAt(i), onScreenOnly));
                }
            }
        }
        return views;
    }

    private void route() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    deliverResult(controller.get());
                    boolean wasTop = controller == stack.get(stack.size() - 1);
                    stack.remove(controller);
                    if (!covered.remove(controller)) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                    if (wasTop && !stack.isEmpty()) {
                        ActivityController<? extends Activity> revealed = stack.get(stack.size() - 1);
                        covered.remove(revealed);
                        revealed.restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    /** Hands a finished activity's result to the activity that started it for one. */
    private void deliverResult(Activity finished) {
        Activity caller = callers.remove(finished);
        if (caller != null && !caller.isFinishing()) {
            try {
                shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // The caller started it without asking for a result.
            }
        }
    }

    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow(top());
        }
        if (component == null || !component.getPackageName().equals(application.getPackageName())) {
            // An intent with no component or for another package is only recorded, even one that
            // the app's own intent filters would match; a device would resolve it to a matching
            // activity or throw ActivityNotFoundException when none matches.
            external.add(intent);
            return;
        }
        Class<? extends Activity> type;
        int launchMode;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            launchMode = application.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception e) {
            throw new IllegalStateException("cannot open " + intent, e);
        }
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                existing = i;
            }
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // singleTop is the only launch mode honoured here: singleTask, singleInstance and flags
        // such as NEW_TASK or CLEAR_TASK are ignored, and all activities share this one stack as a
        // single task.
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing >= 0 && clearTop) {
            for (int i = stack.size() - 1; i > existing; i--) {
                stack.get(i).get().finish();
            }
            route();
        }
        if (existing >= 0 && (clearTop || existing == stack.size() - 1) && singleTop) {
            ActivityController<? extends Activity> controller = stack.get(existing);
            controller.newIntent(intent);
            return;
        }
        if (existing >= 0 && clearTop) {
            stack.get(existing).get().finish();
            route();
        }
        if (!stack.isEmpty() && covered.add(stack.get(stack.size() - 1))) {
            // The covered activity is paused and stopped before the new one is set up; on a device
            // the new one is created and resumed between the old one's onPause and its onStop.
            stack.get(stack.size() - 1).pause().stop();
        }
        Activity caller = top();
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (caller != null) {
            callers.put(top(), caller);
        }
    }
}
