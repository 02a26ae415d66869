/*
 * Checks that a code-994 answer to an ordinary request opens a forced-upgrade screen with no
 * cancel, and that its upgrade button downloads the build and hands it to the package installer.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Forced upgrade when a backend answer carries code 994.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppUpgradeActivityTest extends WithBackend {

    @Test
    public void answer994OpensForcedUpgradeThatDownloadsAndInstalls() {
        notFirstRun();
        host.launch();
        host.settle(4000);
        assertTrue(host.top() instanceof MainActivity);

        // Raised only after the launch check, so the app reaches the home first and the
        // fee-explanation request is the one the forced upgrade answers; equal versions make the
        // upgrade forced.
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
