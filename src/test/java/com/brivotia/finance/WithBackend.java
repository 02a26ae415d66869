/*
 * Runs each test against a freshly started backend and shuts it down afterwards, and gives
 * subclasses shared steps for driving the app. startBackend empties the upgrade folder and copies
 * the packaged resources into a temporary file that the backend serves as its newer build. It then
 * starts the backend and puts its address in the backend.url system property before the host is
 * made. stopBackend stops the server and clears the property. The helpers all act through host and
 * backend, so they work only between those two methods.
 */
package com.brivotia.finance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.brivotia.finance.base.AppConstants;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stub.backend.BackendStub;
import stub.host.AndroidHost;

/**
 * Runs each test against a fresh backend stand-in, with the app pointed at it.
 */
public abstract class WithBackend {

    /** The file the backend serves as the new version: a copy of the app's packaged resources. */
    protected File apk;
    protected BackendStub backend;
    protected AndroidHost host;

    @Before
    public void startBackend() throws Exception {
        // The storage folder is kept for the process, so an earlier test's download is removed.
        for (File old : new File(AppConstants.StoragePaths.upgradeDir).listFiles()) {
            old.delete();
        }
        apk = File.createTempFile("loanapp", ".apk");
        apk.deleteOnExit();
        // Copying gives each test its own file, so a test that appends to apk leaves the packaged
        // resources untouched.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        backend = new BackendStub("1.0.0", "0", apk).start(0);
        // Set before the app is launched; a test may overwrite it later, and stopBackend clears it
        // so the next test does not inherit another address.
        System.setProperty("backend.url", backend.url());
        host = new AndroidHost();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    /**
     * From the visitor home, signs up with this phone and the SMS code the backend sent, and sets
     * this gesture, if one is given; the user is then on the home screen.
     */
    protected void signUp(String phone, int... gesture) {
        // Without this, the first launch would stop on the introduction and the login button would
        // not be found.
        notFirstRun();
        host.launch();
        host.settle(4000);
        host.click("注册/登录");
        host.type("请输入手机号码", phone);
        host.click("获取验证码");
        // Read only after the code was requested, because the backend issues it for this phone on
        // that click.
        host.type("请输入验证码", backend.smsCode(phone));
        host.click("下一步");
        if (gesture.length > 0) {
            // Drawn twice: once to set the gesture and once to confirm it.
            host.draw(gesture);
            host.draw(gesture);
            host.settle(1000);
        }
    }

    /** What the backend's staff or the calendar does: its /stub/NAME control with this body. */
    protected void control(String name, String json) {
        // Malformed JSON makes the parse throw before anything reaches the backend.
        backend.control(name, JSON.parseObject(json));
    }

    /** Starts the app again as after its process ended, and waits out the splash. */
    protected void restartApp() {
        host.restart();
        host.settle(4000);
    }

    /** How many fragments the top screen shows (added, not hidden, with a view on screen). */
    protected int shownFragments() {
        int shown = 0;
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown++;
            }
        }
        return shown;
    }

    /** The introduction was seen on an earlier run. */
    protected static void notFirstRun() {
        UserSessionStore.setFirstLoginStatus(RuntimeEnvironment.getApplication(), false);
    }
}
