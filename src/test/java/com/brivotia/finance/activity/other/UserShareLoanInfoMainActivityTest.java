/*
 * Checks the invite screen, which is opened with a ShareItem built from JSON. It checks the shown
 * texts, decodes the QR image back to the invite link, and tries the share and withdraw buttons.
 */
package com.brivotia.finance.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.user.redpackage.MyRedPackageMainActivity;
import com.brivotia.finance.entity.ShareItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite and share: the invite link's QR code, the earnings, sharing without WeChat or QQ,
 * and withdrawing from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UserShareLoanInfoMainActivityTest extends WithBackend {

    /**
     * Used both to build the item and to compare against the decoded QR text.
     */
    private static final String INVITE = "https://mweb.loanapp.example/invite?code=U100001";

    @Test
    public void inviteQrCodeAndSharing() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        ShareItem item = JSON.parseObject("{\"inviteUrl\":\"" + INVITE + "\",\"inviteFriendCount\":3,\"totalAmount\":30}", ShareItem.class);
        host.open("UserShareLoanInfoMainActivity", Collections.<String, Serializable>singletonMap("extra_user_share_item_info", item));
        // totalAmount 30 is shown as "30.00", with two decimals.
        assertTrue(host.texts().containsAll(Arrays.asList("每邀请一位好友借款成功，即得6元红包", "已邀请3位好友", "30.00")));

        ImageView qr = (ImageView) host.top().findViewById(R.id.img_share_quad);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with stride equal to the width, into the form
        // RGBLuminanceSource expects. HybridBinarizer then turns them into black and white for
        // QRCodeReader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(INVITE, new QRCodeReader().decode(binary).getText());

        // With no WeChat client installed, sharing only shows a prompt to install it.
        host.click("微信好友");
        assertEquals("请下载微信客户端后再分享好友!", ShadowToast.getTextOfLatestToast());
        host.click("QQ好友");
        // QQ sharing fails with a plain toast instead.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        host.click("提现");
        assertTrue(host.top() instanceof MyRedPackageMainActivity);
    }
}
