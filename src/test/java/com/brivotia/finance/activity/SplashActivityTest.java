/*
 * Covers what the launch screen does before routing on. It asks the backend for update information
 * and offers an optional or forced upgrade. It downloads the new build, checks it against the
 * reported digest and hands it to the installer, or reuses a matching build already downloaded. On
 * a first run it shows the three-page introduction instead. With a second setRelease value of "0"
 * a cancel is offered; with the new version repeated there, the upgrade is forced. A failed check
 * still leads to the home, while a failed or mismatched download leaves no file and offers a
 * retry.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brivotia.android.lib.cache.digest.Md5Utils;
import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.base.AppConstants;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.activity.user.UserRegisterActivity;
import com.brivotia.finance.fragment.loan.NoRegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Launch and upgrade check, first-run introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends WithBackend {

    @Test
    public void launchWithoutNewerVersionChecksThenShowsVisitorHome() {
        notFirstRun();
        assertTrue(host.launch() instanceof SplashActivity);
        host.settle(4000);
        // The check is made even when no newer release exists.
        assertTrue(backend.requests().contains("/common/getUpdateInfo"));
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(((MainActivity) host.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fl_home_fragment_container) instanceof NoRegisterFragment);
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        notFirstRun();
        backend.setRelease("2.0.0", "0");
        host.launch();
        host.settle(4000);
        assertTrue(host.texts().contains("取消"));
        host.click("升级");
        host.settle(3000);
        Intent install = host.external(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must be byte for byte what the backend served, compared by digest.
        assertEquals(Md5Utils.fileMd5(apk.getPath()), Md5Utils.fileMd5(install.getData().getPath()));
        // After the hand-off the app ends its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void failedUpgradeCheckStillRoutesOn() {
        notFirstRun();
        // Set after startBackend, so it replaces the running backend's address with one where the
        // check cannot be answered.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        host.launch();
        host.settle(4000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void validCachedApkIsInstalledWithoutDownload() throws Exception {
        notFirstRun();
        backend.setRelease("2.0.0", "0");
        // Named after the release as the app names its downloads, so the app finds it as already
        // downloaded.
        File cached = new File(AppConstants.StoragePaths.upgradeDir, "loanapp_2.0.0.apk");
        Files.copy(apk.toPath(), cached.toPath());
        host.launch();
        host.settle(4000);
        // A valid cached build turns the button into 安装, which installs from the cached path with
        // no download request.
        host.click("安装");
        assertEquals(cached.getPath(), host.external(Intent.ACTION_VIEW).getData().getPath());
        assertFalse(backend.requests().contains("/download/loanapp_2.0.0.apk"));
    }

    @Test
    public void downloadWithWrongMd5IsDeletedAndRetryOffered() throws Exception {
        notFirstRun();
        backend.setRelease("2.0.0", "0");
        host.launch();
        host.settle(4000);
        // Changed only after the launch check was answered, so the served file no longer matches
        // what that check reported.
        Files.write(apk.toPath(), new byte[]{1}, StandardOpenOption.APPEND);
        host.click("升级");
        host.settle(3000);
        assertTrue(host.texts().contains("重试"));
        assertNull(host.external(Intent.ACTION_VIEW));
        // The mismatching file is removed rather than left for a later install.
        assertFalse(new File(AppConstants.StoragePaths.upgradeDir, "loanapp_2.0.0.apk").exists());
    }

    @Test
    public void forcedUpgradeOffersNoCancel() {
        notFirstRun();
        // A second value equal to the new version makes the upgrade forced.
        backend.setRelease("2.0.0", "2.0.0");
        host.launch();
        host.settle(4000);
        assertTrue(host.texts().contains("升级"));
        assertFalse(host.texts().contains("取消"));
    }

    @Test
    public void failedDownloadOffersRetryAndKeepsNoFile() {
        notFirstRun();
        backend.setRelease("2.0.0", "0");
        host.launch();
        host.settle(4000);
        // Moved on after the offer was made, so the app's download for 2.0.0 fails.
        backend.setRelease("2.0.1", "0");
        host.click("升级");
        host.settle(3000);
        assertTrue(host.texts().contains("下载失败，请重新进行下载！"));
        assertTrue(host.texts().contains("重试"));
        assertNull(host.external(Intent.ACTION_VIEW));
        assertFalse(new File(AppConstants.StoragePaths.upgradeDir, "loanapp_2.0.0.apk").exists());
    }

    @Test
    public void firstRunShowsIntroductionAndBrowsingSkipsItNextTime() {
        host.launch();
        host.settle(4000);
        SplashActivity splash = (SplashActivity) host.top();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.introduce_container).getVisibility());
        assertEquals(3, ((ViewPager) splash.findViewById(R.id.introduce_pager)).getAdapter().getCount());
        ViewGroup indicator = splash.findViewById(R.id.introduce_indicator);
        // One indicator dot for each introduction page.
        assertEquals(3, ((ViewGroup) indicator.getChildAt(0)).getChildCount());
        // Two swipes reach the third page, where the browse and login buttons are clicked.
        host.swipe();
        host.swipe();
        host.click("随便逛逛");
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(UserSessionStore.isFirstLogin(splash));

        // Finishing the home empties the task; the next launch must then skip the introduction
        // because the first-run flag was cleared.
        host.top().finish();
        host.settle(100);
        assertNull(host.top());
        host.launch();
        host.settle(4000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void loginFromIntroductionOpensLoginScreen() {
        host.launch();
        host.settle(4000);
        host.swipe();
        host.swipe();
        host.click("立即登录");
        assertTrue(host.top() instanceof UserRegisterActivity);
        // Leaving the introduction for login also clears the first-run flag.
        assertFalse(UserSessionStore.isFirstLogin(host.top()));
    }
}
