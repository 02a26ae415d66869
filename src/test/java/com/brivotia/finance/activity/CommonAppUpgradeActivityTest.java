package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivotia.finance.base.UserSessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.backend.BackendStub;
import stub.host.AndroidHost;

/**
 * I2 forced upgrade when a backend answer carries code 994.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppUpgradeActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub("1.0.0", "0", new File("target/resources.ap_")).start(0);
        System.setProperty("backend.url", backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    @Test
    public void answer994OpensForcedUpgradeThatDownloadsAndInstalls() {
        UserSessionStore.setFirstLoginStatus(RuntimeEnvironment.getApplication(), false);
        AndroidHost host = new AndroidHost();
        host.launch();
        host.settle(4000);
        assertTrue(host.top() instanceof MainActivity);

        backend.setRelease("2.0.0", "2.0.0");
        host.click("费用说明");
        host.settle(2000);
        assertTrue(host.top() instanceof CommonAppUpgradeActivity);
        assertFalse(host.texts().contains("取消"));
        host.click("升级");
        host.settle(3000);
        assertEquals("application/vnd.android.package-archive", host.external(Intent.ACTION_VIEW).getType());
    }
}
