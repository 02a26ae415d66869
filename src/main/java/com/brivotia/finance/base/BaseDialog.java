/*
 * Extends Dialog with pass-through constructors and a show override that checks whether the
 * context is a live library BaseActivity, or an Activity that is not finishing, before calling
 * Dialog.show.
 */
package com.brivotia.finance.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        Context context = getContext();
        if ((context instanceof com.brivotia.android.lib.ui.BaseActivity && ((com.brivotia.android.lib.ui.BaseActivity) context).isAlive())
                || (context instanceof Activity && !((Activity) context).isFinishing())) {
            super.show();
        } else {
            super.show();
        }
    }
}
