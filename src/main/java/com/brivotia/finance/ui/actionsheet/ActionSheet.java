/*
 * A bottom option panel whose views are added straight to the activity's DecorView rather than to
 * a fragment container. The fragment itself has no view (onCreateView returns null). It exists so
 * the panel's lifetime and back presses follow the fragment manager. Item buttons carry their
 * index as a tag and the cancel button carries -1, and onClick maps these back to listener calls.
 * dismiss removes the fragment, and onDestroyView then takes the overlay off the window.
 */
package com.brivotia.finance.ui.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.fragment.BackHandledFragment;

/**
 * 从底部弹出的选项面板，直接添加到activity的DecorView上显示；
 * 调用方式: ActionSheet.create(...).setItems(...).setListener(...).show()
 */
public class ActionSheet extends BackHandledFragment implements View.OnClickListener {

    private String cancelText;
    private String[] items;
    /**
     * Only governs taps on the dimmed backdrop; the cancel button and back press dismiss
     * regardless.
     */
    private boolean cancelable;
    private ActionSheetListener listener;
    /**
     * Set only through create; show and dismiss rely on it, so an instance made with new has a
     * null manager.
     */
    private FragmentManager manager;
    /**
     * The full-window backdrop frame; kept so onClick can tell backdrop taps from button taps, and
     * so onDestroyView can detach it.
     */
    private View overlay;
    /**
     * Guards dismiss so a second tap or back press neither removes the fragment twice nor calls
     * onDismiss again.
     */
    private boolean dismissed;

    /**
     * The context argument is not used; views are built later from getActivity().
     */
    public static ActionSheet create(Context context, FragmentManager manager) {
        ActionSheet sheet = new ActionSheet();
        sheet.manager = manager;
        return sheet;
    }

    public ActionSheet setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheet setItems(String[] items) {
        this.items = items;
        return this;
    }

    public ActionSheet setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActionSheet setListener(ActionSheetListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // commitAllowingStateLoss lets show run even after the activity has saved its state, at
        // the cost of the transaction not being restored with that state.
        manager.beginTransaction().add(this, "action_sheet").commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(activity.getResources().getColor(R.color.color_for_page_background));
        // items must be set before show, because a null array fails here; each item's tag is its
        // index, starting at 0.
        for (int i = 0; i < items.length; i++) {
            sheet.addView(button(activity, items[i], i));
        }
        // The cancel button is always added last, after every item, tagged -1.
        sheet.addView(button(activity, cancelText, -1));
        FrameLayout frame = new FrameLayout(activity);
        // Semi-transparent black backdrop, alpha 136 of 255, with the panel pinned to its bottom
        // edge.
        frame.setBackgroundColor(Color.argb(136, 0, 0, 0));
        frame.setOnClickListener(this);
        frame.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        overlay = frame;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay);
        return null;
    }

    private TextView button(Context context, String text, int which) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTag(which);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(context.getResources().getColor(R.color.font_color_for_important_element));
        button.setBackgroundColor(Color.WHITE);
        // 48 dp converted to pixels with the screen density, e.g. 144 px at density 3.0.
        button.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 8 px sets the cancel button apart, and 1 px between items lets
        // the page background show as divider lines.
        params.topMargin = which == -1 ? 8 : 1;
        button.setLayoutParams(params);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == overlay) {
            if (cancelable) {
                dismiss(true);
            }
            return;
        }
        // Dismisses first, so onDismiss runs before onItemClick; the cancel button reports
        // isCancel true and never an item click.
        int which = (Integer) v.getTag();
        dismiss(which == -1);
        if (which != -1 && listener != null) {
            listener.onItemClick(this, which);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always dismisses as a cancel, even when cancelable is false.
        dismiss(true);
        return true;
    }

    public void dismiss(boolean isCancel) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        mBackHandedInterface.popSelectedFragment(this);
        // The transaction runs later, and that is what leads to onDestroyView removing the
        // overlay; the listener hears onDismiss right away, before that happens.
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    /**
     * onDismiss fires for every dismissal, item or cancel; onItemClick fires only for item
     * buttons, after onDismiss.
     */
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onItemClick(ActionSheet actionSheet, int which);
    }
}
