/*
 * The app's start command (see README): the way its host starts it, over Robolectric. Robolectric
 * creates the application and AndroidHost starts the manifest's launcher; the app runs its own
 * routing. Unless backend.url is set, the backend stand-in (stub.backend.BackendStub, configured
 * by its backend.* settings) is started on a free loopback port first and backend.url points the
 * app at it. For each screen it reaches, this prints the activity's name and the texts that show,
 * and saves a screenshot to target/screenshots. It asserts nothing.
 *
 * app.steps lists what a user does after the start, separated by ';': a text to tap, "swipe" (to
 * the next page of the shown pager), "restart" (close every screen and start the launcher again),
 * or "release=VERSION,MINVERSION" (the backend stand-in publishes a release).
 */
package stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    private final File screenshots = new File("target/screenshots");
    private AndroidHost host;
    private String lastScreen = "";
    private int toasts = 0;
    private int shot = 0;

    @Test
    public void start() throws Exception {
        BackendStub backend = null;
        if (System.getProperty("backend.url") == null && System.getenv("BACKEND_URL") == null) {
            backend = BackendStub.fromSettings().start(0);
            System.setProperty("backend.url", backend.url());
            System.out.println("backend stand-in at " + backend.url());
        }
        screenshots.mkdirs();
        for (File old : screenshots.listFiles()) {
            old.delete();
        }
        host = new AndroidHost();
        host.launch();
        watch(6000);
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("restart")) {
                while (host.top() != null) {
                    host.top().finish();
                    host.settle(50);
                }
                host.launch();
            } else if (step.equals("swipe")) {
                host.swipe();
            } else if (step.startsWith("release=")) {
                String[] versions = step.substring("release=".length()).split(",");
                release(versions[0], versions[1]);
            } else {
                host.click(step);
            }
            watch(4000);
        }
        for (Intent intent : host.external) {
            System.out.println("the app handed to the system: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /** Has the backend stand-in publish a release, through its /stub/release endpoint. */
    private static void release(String version, String minVersion) throws Exception {
        String backend = System.getProperty("backend.url", System.getenv("BACKEND_URL"));
        HttpURLConnection connection = (HttpURLConnection) new URL(backend + "/stub/release").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"version\":\"" + version + "\",\"minVersion\":\"" + minVersion + "\"}").getBytes("UTF-8"));
        }
        System.out.println("backend stand-in: release " + version + ", oldest served " + minVersion + " (" + connection.getResponseCode() + ")");
    }

    /** Lets the app run, showing each new screen as it appears. */
    private void watch(long millis) throws Exception {
        for (long t = 0; t < millis; t += 250) {
            host.settle(250);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Activity top = host.top();
            if (top == null) {
                if (!lastScreen.isEmpty()) {
                    System.out.println("== no screen left: the app has closed");
                    lastScreen = "";
                }
                return;
            }
            Dialog dialog = host.dialog();
            String screen = top.getClass().getSimpleName() + (dialog != null ? " + dialog" : "") + " " + host.texts();
            if (!screen.equals(lastScreen)) {
                lastScreen = screen;
                System.out.println("== " + screen);
                save(top, dialog, String.format("%02d-%s%s.png", ++shot, top.getClass().getSimpleName(), dialog != null ? "-dialog" : ""));
            }
        }
    }

    private void save(Activity activity, Dialog dialog, String name) throws Exception {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(activity.getWindow().getDecorView(), canvas, width, height, false);
        if (dialog != null) {
            canvas.drawColor(0x80000000);
            int dialogWidth = dialog.getWindow().getAttributes().width;
            draw(dialog.getWindow().getDecorView(), canvas, dialogWidth > 0 ? dialogWidth : width * 85 / 100, height, true);
        }
        try (OutputStream out = new FileOutputStream(new File(screenshots, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int width, int height, boolean centred) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        if (centred) {
            canvas.translate((canvas.getWidth() - view.getMeasuredWidth()) / 2f, (canvas.getHeight() - view.getMeasuredHeight()) / 2f);
        }
        view.draw(canvas);
        canvas.restore();
    }
}
