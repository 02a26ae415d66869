/*
 * ClickableSpan for a link inside chat text that draws without an underline and, when tapped,
 * opens its url with an ACTION_VIEW intent. A url matched by Patterns.WEB_URL is first normalized
 * through TextViewUtil.formatUrl; other strings are parsed as they are.
 */
package com.kf5.sdk.im.adapter.span;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.kf5.sdk.R;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.utils.TextViewUtil;

import java.util.regex.Matcher;

/**
 * 类的描述.可点击的链接，点击后通过VIEW意图打开
 */

public class UrlSpan extends ClickableSpan {

    private Context context;

    private String url;

    public UrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super sets the link colour and underline; only the underline is then turned off.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        try {
            Intent intent = new Intent();
            Uri uri;
            Matcher match = Patterns.WEB_URL.matcher(url);
            // find looks for a web address anywhere in the string, not a full match, so text that
            // only contains one also goes through formatUrl.
            if (match.find()) {
                uri = Uri.parse(TextViewUtil.formatUrl(url));
            } else {
                uri = Uri.parse(url);
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Without a handler startActivity would throw, so a toast is shown instead.
            if (DisplayUtil.isIntentAvailable(context, intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.kf5_no_file_found_hint), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failure while parsing or starting the activity is printed and the tap is dropped.
            e.printStackTrace();
        }
    }

}
