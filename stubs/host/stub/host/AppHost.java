/*
 * The app's start command (see README): the way its host starts it, over Robolectric. Robolectric
 * creates the application and AndroidHost starts the manifest's launcher; the app runs its own
 * routing. Unless backend.url is set, the backend stand-in (stub.backend.BackendStub, configured
 * by its backend.* settings) is started on a free loopback port first and backend.url points the
 * app at it. For each screen it reaches, this prints the activity's name and the texts that show,
 * and saves a screenshot to target/screenshots. It asserts nothing.
 *
 * app.steps lists what a user does after the start, separated by ';': a text or link to tap,
 * "swipe" (to the next page of the shown pager), "restart" (close every screen and start the app
 * again, as after its process ended), "rotate" (the top screen is made anew from its saved state,
 * as on a rotation), "release=VERSION,MINVERSION" (the backend stand-in
 * publishes a release), "type=HINT,TEXT" (types
 * into the field with that hint; {sms} stands for the last SMS code the backend stand-in sent),
 * "draw=0,1,2,5" (draws a gesture through those dots, 0 to 8 row by row), "pull" (pulls the page
 * down to refresh it), "pullup" (pulls its list up at the end to load more),
 * "enter" (the keyboard's enter key in the field last typed into), "wait=SECONDS", "back", "open=CLASS"
 * (opens an activity by its intent, as the system would; ",NAME=TYPE:JSON" adds an extra, the
 * JSON read as that class, or a list of it), "expire=PHONE" (the backend stand-in
 * ends that user's sessions) or "stub=NAME,JSON" (calls the backend stand-in's control
 * /stub/NAME with that body).
 */
package stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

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
                host.restart();
            } else if (step.equals("rotate")) {
                host.rotate();
            } else if (step.equals("swipe")) {
                host.swipe();
            } else if (step.startsWith("release=")) {
                String[] versions = step.substring("release=".length()).split(",");
                control("release", "{\"version\":\"" + versions[0] + "\",\"minVersion\":\"" + versions[1] + "\"}");
            } else if (step.startsWith("stub=")) {
                String[] control = step.substring("stub=".length()).split(",", 2);
                control(control[0], control[1]);
            } else if (step.startsWith("expire=")) {
                control("expire", "{\"phone\":\"" + step.substring("expire=".length()) + "\"}");
            } else if (step.startsWith("type=")) {
                String[] field = step.substring("type=".length()).split(",", 2);
                String text = field[1];
                if (text.contains("{sms}")) {
                    String reply = control("sms", "{}");
                    text = text.replace("{sms}", reply.replaceAll(".*\"code\":\"(\\d+)\".*", "$1"));
                }
                host.type(field[0], text);
            } else if (step.startsWith("draw=")) {
                String[] dots = step.substring("draw=".length()).split(",");
                int[] cells = new int[dots.length];
                for (int i = 0; i < dots.length; i++) {
                    cells[i] = Integer.parseInt(dots[i].trim());
                }
                host.draw(cells);
            } else if (step.startsWith("wait=")) {
                host.settle(Long.parseLong(step.substring("wait=".length())) * 1000);
            } else if (step.equals("pull")) {
                host.pull();
            } else if (step.equals("enter")) {
                host.enter();
            } else if (step.equals("pullup")) {
                host.pullUp();
            } else if (step.equals("back")) {
                host.back();
            } else if (step.startsWith("open=")) {
                // open=CLASS,NAME=TYPE:JSON,...: each extra is the JSON read as TYPE, a list of
                // TYPE when the JSON is an array.
                String[] parts = step.substring("open=".length()).split(",(?=[A-Za-z_]+=)");
                Map<String, Serializable> extras = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    String name = parts[i].substring(0, parts[i].indexOf('='));
                    String value = parts[i].substring(name.length() + 1);
                    Class<?> type = Class.forName(value.substring(0, value.indexOf(':')));
                    String json = value.substring(value.indexOf(':') + 1);
                    extras.put(name, json.startsWith("[") ? new ArrayList<>(JSON.parseArray(json, type)) : (Serializable) JSON.parseObject(json, type));
                }
                host.open(parts[0], extras);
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

    /** Calls a control of the backend stand-in (/stub/NAME) and returns its answer. */
    private static String control(String name, String body) throws Exception {
        String backend = System.getProperty("backend.url", System.getenv("BACKEND_URL"));
        HttpURLConnection connection = (HttpURLConnection) new URL(backend + "/stub/" + name).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            String reply = new String(in.readAllBytes(), "UTF-8");
            System.out.println("backend stand-in /stub/" + name + " " + body + ": " + reply);
            return reply;
        }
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
            // The dim is a fixed half-transparent black, where the system takes a dialog's dim
            // amount from its theme.
            canvas.drawColor(0x80000000);
            int dialogWidth = dialog.getWindow().getAttributes().width;
            // A window width that is not a pixel size (MATCH_PARENT is -1, WRAP_CONTENT is -2) is
            // drawn as 85% of the screen width and centred, while the system would size and place
            // the dialog window from its attributes and theme.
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
