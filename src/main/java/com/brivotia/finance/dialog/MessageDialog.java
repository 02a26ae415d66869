package com.brivotia.finance.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseDialog;
import com.brivotia.finance.utils.AppUtils;

/**
 * Dialog built through chained setters. Each setter stores its value, marks a dirty flag and calls
 * refresh(). Views exist only after onCreate(), so anything set before the first show() is applied
 * by the refresh() in onStart().
 */
public class MessageDialog extends BaseDialog {

    /**
     * 0 means no icon; updateIcon() shows the icon only for a positive id.
     */
    private int iconResId = 0;
    private CharSequence titleText;
    private CharSequence contentText;
    private CharSequence firstLineText;
    private CharSequence secondLineText;
    private LinearLayout twoLineContainer = null;

    private CharSequence leftButtonText;
    private CharSequence rightButtonText;
    private View.OnClickListener leftButtonListener;
    private View.OnClickListener rightButtonListener;
    private int leftButtonColor;
    private int rightButtonColor;

    /**
     * All flags start true so the first refresh() after onCreate() fills every section.
     */
    private boolean titleDirty = true;
    private boolean iconDirty = true;
    private boolean buttonsDirty = true;
    private boolean contentDirty = true;
    private boolean twoLineDirty = true;
    private boolean created = false;

    private TextView titleView;
    private ImageView titleIcon;
    private TextView contentView;
    private TextView firstLineView;
    private TextView secondLineView;

    private View dividerLine;
    private View buttonLayout;

    private TextView leftButton;
    private View centerDivider; // between left button and right button.
    private TextView rightButton;

    private View cachedView;
    private RelativeLayout.LayoutParams cachedLayoutParams;

    private Activity activity;

    public MessageDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    /**
     * Set the dialog title text.
     *
     * @param titleText The title text.
     * @return The dialog for method call chain.
     */
    public MessageDialog setTitleText(CharSequence titleText) {
        this.titleText = titleText;

        titleDirty = true; // Set titleDirty to true, to make refresh take effect.
        refresh(); // Refresh the dialog layout.

        return this;
    }

    /**
     * Set the dialog's icon
     *
     * @param resourceId The icon resource Id.
     * @return The dialog itself for method call chain.
     */
    public MessageDialog setIconResource(int resourceId) {
        this.iconResId = resourceId;

        iconDirty = true; // Set iconDirty to true, to make refresh take effect.
        refresh(); // Refresh the dialog for the icon

        return this;
    }

    /**
     * Set the dialog's content text.
     *
     * @param contentText Unicode for the HTML encoded string.
     * @return The dialog for method call chain.
     */
    public MessageDialog setContentText(CharSequence contentText) {
        // The text is later parsed with Html.fromHtml, so markup in it is interpreted rather than
        // shown literally.
        this.contentText = contentText;

        contentDirty = true;
        // Plain content and two-line content exclude each other, and the last setter called wins.
        // Clearing twoLineDirty keeps refresh() from redrawing the two-line block.
        twoLineDirty = false;
        cachedView = null;
        cachedLayoutParams = null;

        refresh();

        return this;
    }

    /**
     * 设置每行内容文字
     *
     * @param firstLineText  The first line text.
     * @param secondLineText The second line text.
     */
    public MessageDialog setTwoLineContent(CharSequence firstLineText, CharSequence secondLineText) {

        cachedView = null;
        cachedLayoutParams = null;

        // The two lines are shown only if both are non-empty.
        this.firstLineText = firstLineText;
        this.secondLineText = secondLineText;

        twoLineDirty = true;
        // Any pending plain-content update is dropped so updateContent() cannot hide the two-line
        // block again.
        contentDirty = false;

        refresh();

        return this;
    }

    /**
     * Set the left button display text.
     *
     * @param leftButtonText The left button text.
     * @return The dialog for method call chain.
     */
    public MessageDialog setLeftButtonText(CharSequence leftButtonText) {
        this.leftButtonText = leftButtonText;

        buttonsDirty = true;
        refresh();

        return this;
    }

    /**
     * Set the left button message text and its click event listener.
     *
     * @param msg             The left button display text.
     * @param clickListener   Left button click event listener.
     * @return Dialog itself for method call chain.
     */
    public MessageDialog setLeftButton(CharSequence msg, View.OnClickListener clickListener) {
        this.leftButtonText = msg;
        this.leftButtonListener = clickListener;

        buttonsDirty = true;
        refresh();

        return this;
    }

    /**
     * Set the right button message text and its click event listener.
     *
     * @param msg             The right button display text.
     * @param clickListener   Right button click event listener.
     * @return Dialog itself for method call chain.
     */
    public MessageDialog setRightButton(CharSequence msg, View.OnClickListener clickListener) {
        this.rightButtonText = msg;
        this.rightButtonListener = clickListener;

        buttonsDirty = true;
        refresh();

        return this;
    }

    /**
     * 当调用dialog.show()函数时自动调用此函数完成dialog初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Takes effect only together with FLAG_DIM_BEHIND below; the window behind is dimmed to
        // half.
        layoutParams.dimAmount = 0.5f;

        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must come before setContentView(); Android rejects requestFeature once content has been
        // added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        this.setContentView(R.layout.dialog_base_layout);

        // Get the dialog's UI elements ready.
        twoLineContainer = findViewById(R.id.ll_special_content_container);
        firstLineView = findViewById(R.id.txt_first_line_content);
        secondLineView = findViewById(R.id.txt_second_line_content);
        titleView = findViewById(R.id.DialogTitle);
        titleIcon = findViewById(R.id.DialogTitleIcon);
        contentView = findViewById(R.id.DialogContent);
        dividerLine = findViewById(R.id.DialogBtnDividerLine);
        buttonLayout = findViewById(R.id.DialogBtnLayout);
        leftButton = findViewById(R.id.DialogButtonLeft);
        rightButton = findViewById(R.id.DialogButtonRight);
        centerDivider = findViewById(R.id.DialogLineCenterAndRight);

        // Mark that the dialog layout was created.
        created = true;
    }

    /**
     * Runs on every show, but only sections still marked dirty are redrawn.
     */
    @Override
    protected void onStart() {
        refresh();
    }

    /**
     * Update dialog title element.
     */
    private void updateTitle() {
        if (hasText(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Update dialog icon
     */
    private void updateIcon() {
        if (iconResId > 0) {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(iconResId);
        } else {
            titleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Update dialog content
     */
    private void updateContent() {

        twoLineContainer.setVisibility(View.GONE);

        if (hasText(contentText)) {
            contentView.setVisibility(View.VISIBLE);
            // An empty or null text leaves the content view hidden.
            contentView.setText(Html.fromHtml(contentText.toString()));
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示两行的常规内容
     */
    private void updateTwoLineContent() {

        if (!hasText(firstLineText) || !hasText(secondLineText)) {
            twoLineContainer.setVisibility(View.GONE);
        } else {
            twoLineContainer.setVisibility(View.VISIBLE);
            // The plain content view is hidden so only the two lines show.
            contentView.setVisibility(View.GONE);

            firstLineView.setText(firstLineText);
            secondLineView.setText(secondLineText);
        }
    }

    /**
     * Update the dialog buttons.
     * There are four scenarios for updating dialog buttons that means there are
     * four different display status for dialog bottom.
     * (1) Show both: if the both two buttons' text already set  before dialog show,
     * then both two buttons will be displayed.
     * (2) Show left: if only the left button's text was set before  dialog show,
     * then only left button will be displayed.
     * (3) Show right: if only the right button's text was set before dialog show,
     * then only the right button will be displayed.
     * (4) Hide both: other no text set scenario then hide the whole button area;
     */
    private void updateButtons() {
        boolean updated = false;

        // Update the background of two buttons first.
        if (hasText(leftButtonText) && hasText(rightButtonText)) {
            leftButton.setBackgroundResource(R.drawable.sl_bg_left_white_button);
            rightButton.setBackgroundResource(R.drawable.sl_bg_right_orange_button);
        } else if (hasText(leftButtonText)) {
            leftButton.setTextColor(activity.getResources().getColor(R.color.white));
            leftButton.setBackgroundResource(R.drawable.sl_bg_bottom_orange_button);
        } else if (hasText(rightButtonText)) {
            rightButton.setTextColor(activity.getResources().getColor(R.color.white));
            rightButton.setBackgroundResource(R.drawable.sl_bg_bottom_orange_button);
        }

        // Update left button.
        if (hasText(leftButtonText)) {
            updated = true;
            // 0 means no custom color; the color from the branch above or from the layout is kept.
            if (leftButtonColor != 0) {
                leftButton.setTextColor(leftButtonColor);
            }
            leftButton.setText(leftButtonText);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs. A null listener still
                    // closes the dialog.
                    MessageDialog.this.dismiss();
                    if (leftButtonListener != null) {
                        leftButtonListener.onClick(view);
                    }
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // Update right button
        if (hasText(rightButtonText)) {
            updated = true;
            if (rightButtonColor != 0) {
                rightButton.setTextColor(rightButtonColor);
            }
            rightButton.setText(rightButtonText);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog.this.dismiss();
                    if (rightButtonListener != null) {
                        rightButtonListener.onClick(view);
                    }

                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Check if update or not.
        if (!updated) {
            dividerLine.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

            if (rightButton.getVisibility() == View.VISIBLE
                    && leftButton.getVisibility() == View.VISIBLE) {
                centerDivider.setVisibility(View.VISIBLE);
            } else {
                centerDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refresh the dialog for any changes on UI elements.
     * Refresh() help to update the UI element only when UI element related
     * text or display color or something else changed; Otherwise, it will not
     * update the UI element.
     */
    public void refresh() {
        if (created) {
            if (titleDirty) {
                titleDirty = false;
                updateTitle();
            }

            if (iconDirty) {
                iconDirty = false;
                updateIcon();
            }

            // Two-line content is updated before plain content. When neither setter was called,
            // both run, and updateContent() then hides the two-line block.
            if (twoLineDirty) {
                twoLineDirty = false;
                updateTwoLineContent();
            }

            if (contentDirty) {
                contentDirty = false;
                updateContent();
            }

            if (buttonsDirty) {
                buttonsDirty = false;
                updateButtons();
            }
        }
    }

    /**
     * Null and empty text are both treated as absent, which hides the related view.
     */
    private static boolean hasText(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /**
     * @note 由于原始的show函数会在activity已备销毁的情况下抛出异常，故做处理
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        try {
            if ((this.activity instanceof BaseActivity)
                    && (((BaseActivity) this.activity).isAlive())) {
                super.show();
                // Called after super.show(), which runs onCreate() on the first show, so the
                // window and its views exist here.
                AppUtils.setDialogWidth(this.activity, MessageDialog.this);
            } else if (!this.activity.isFinishing()) {
                super.show();
                AppUtils.setDialogWidth(this.activity, MessageDialog.this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes the platform title into the custom title view, since the window title bar is removed
     * in onCreate().
     */
    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public void setMessage(CharSequence message) {
        setContentText(message);
    }
}
