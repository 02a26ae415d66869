/*
 * Shows a dimmed, untitled dialog with a title, an optional icon, a text field with a hint, and up
 * to two buttons. Clicking a button dismisses the dialog, and if that button has a listener, the
 * typed text is passed to it through the clicked view's tag. Setters store a value, mark a dirty
 * flag and call refresh, which does nothing until onCreate has inflated the layout; onStart then
 * calls refresh so values set before show() take effect. Every dirty flag starts true, so the
 * first refresh draws every part and later refreshes redo only the parts whose setter ran again.
 * The right button's text color follows whether the field is empty.
 */
package com.brivotia.finance.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseDialog;
import com.brivotia.finance.utils.AppUtils;

public class InputDialog extends BaseDialog {

    /**
     * Zero or negative hides the title icon in updateIcon; a positive value is used as a drawable
     * resource id.
     */
    private int iconResId = 0;
    private CharSequence titleText;
    private CharSequence hintText;

    private CharSequence leftButtonText;
    private CharSequence rightButtonText;
    private View.OnClickListener leftButtonListener;
    private View.OnClickListener rightButtonListener;
    /**
     * Zero means no override, so updateButtons keeps the text color the layout or text watcher
     * gave the button.
     */
    private int leftButtonColor;
    private int rightButtonColor;

    /**
     * Each flag starts true so the first refresh after onCreate draws every part; refresh clears a
     * flag just before redoing its part.
     */
    private boolean titleDirty = true;
    private boolean iconDirty = true;
    private boolean buttonsDirty = true;
    private boolean hintDirty = true;


    /**
     * Set at the end of onCreate; until then refresh is a no-op because every view field is still
     * null.
     */
    private boolean created = false;

    private TextView titleView;
    private ImageView titleIcon;

    private EditText inputField;

    private View dividerLine;
    private View buttonLayout;

    private TextView leftButton;
    private View centerDivider; // between left button and right button.
    private TextView rightButton;

    /**
     * Used to read colors for the text watcher and, in show(), to decide whether the activity can
     * still host the dialog.
     */
    private Activity activity;

    public InputDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    /**
     * Set the dialog title text.
     *
     * @param titleText The title text.
     * @return The dialog for method call chain.
     */
    public InputDialog setTitleText(CharSequence titleText) {
        this.titleText = titleText;

        titleDirty = true; // Set titleDirty to true, to make refresh take effect.
        // Before onCreate this only records the value; onStart applies it later.
        refresh(); // Refresh the dialog layout.

        return this;
    }

    public InputDialog setHint(String hintText) {
        // A null or empty hint still marks the hint dirty, but updateHint then leaves the field's
        // current hint in place.
        this.hintDirty = true;
        this.hintText  = hintText;
        refresh(); // Refresh the dialog layout.

        return this;
    }

    /**
     * Set the left button display text.
     *
     * @param leftButtonText The left button text.
     * @return The dialog for method call chain.
     */
    public InputDialog setLeftButtonText(CharSequence leftButtonText) {
        this.leftButtonText = leftButtonText;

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
    public InputDialog setRightButton(CharSequence msg, View.OnClickListener clickListener) {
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
        layoutParams.dimAmount = 0.5f;

        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestFeature has to run before setContentView, because the platform rejects window
        // features once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_layout_with_textedit);

        // Get the dialog's UI elements ready.
        titleView = findViewById(R.id.DialogTitle);
        titleIcon = findViewById(R.id.DialogTitleIcon);
        inputField = findViewById(R.id.edt_user_input_content);
        dividerLine = findViewById(R.id.DialogBtnDividerLine);
        buttonLayout = findViewById(R.id.DialogBtnLayout);
        leftButton = findViewById(R.id.DialogButtonLeft);
        rightButton = findViewById(R.id.DialogButtonRight);
        centerDivider = findViewById(R.id.DialogLineCenterAndRight);

        // Recolors the right button on every edit: the main app color while the field holds at
        // least one character, the other color once it is emptied. This can overwrite a
        // rightButtonColor applied by updateButtons.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int color = 0;
                if (charSequence.length() > 0) {
                    color = InputDialog.this.activity.getResources().getColor(R.color.app_main_color);
                } else {
                    color = InputDialog.this.activity.getResources().getColor(R.color.font_color_for_important_element);
                }

                // A resolved color of zero is skipped, leaving the button's current text color.
                if (color != 0) {
                    InputDialog.this.rightButton.setTextColor(color);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mark that the dialog layout was created.
        created = true;
    }

    /**
     * inputField is only assigned in onCreate, so this must be called after the dialog has been
     * shown.
     */
    public String getInput() {
        return inputField.getText().toString();
    }

    @Override
    protected void onStart() {
        // Applies values set before show(), which refresh skipped while created was false.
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
     * Update hint
     */
    private void updateHint() {
        if (hasText(hintText)) {
            inputField.setHint(hintText);
        }
    }

    /**
     * A button is shown only when its text is non-empty. The divider line and button bar are
     * hidden when neither button is shown, and the center divider appears only when both are.
     * Example: left null and right "OK" gives the right button visible, the bar visible and the
     * center divider gone.
     */
    private void updateButtons() {
        boolean updated = false;

        // Update left button.
        if (hasText(leftButtonText)) {
            updated = true;
            if (leftButtonColor != 0) {
                leftButton.setTextColor(leftButtonColor);
            }
            leftButton.setText(leftButtonText);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then stores getInput() as the clicked view's tag so the
                    // listener can read the typed text with view.getTag().
                    InputDialog.this.dismiss();
                    if (leftButtonListener != null) {
                        view.setTag(InputDialog.this.getInput());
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
            // Same contract as the left button; each redraw of the buttons replaces the click
            // listener set on the previous redraw.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputDialog.this.dismiss();
                    if (rightButtonListener != null) {
                        view.setTag(InputDialog.this.getInput());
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
            dividerLine.setVisibility(View.VISIBLE);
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
        // Each part is redrawn at most once per change, because its flag is cleared before its
        // update runs.
        if (created) {
            if (titleDirty) {
                titleDirty = false;
                updateTitle();
            }

            if (iconDirty) {
                iconDirty = false;
                updateIcon();
            }

            if (hintDirty) {
                hintDirty = false;
                updateHint();
            }

            if (buttonsDirty) {
                buttonsDirty = false;
                updateButtons();
            }
        }
    }

    private static boolean hasText(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /**
     * @note 由于原始的show函数会在activity已备销毁的情况下抛出异常，故做处理
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        // Shows when the activity is a BaseActivity reporting isAlive(). Otherwise, including for
        // a BaseActivity that is not alive, it shows whenever the activity is not finishing. Width
        // is adjusted only after super.show() has run, and any exception from either step is
        // caught, so callers never see one.
        try {
            if ((this.activity instanceof BaseActivity)
                    && (((BaseActivity) this.activity).isAlive())) {
                super.show();
                AppUtils.setDialogWidth(this.activity, InputDialog.this);
            } else if (!this.activity.isFinishing()) {
                super.show();
                AppUtils.setDialogWidth(this.activity, InputDialog.this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends the platform title setter to the custom title view, since the window itself has no
        // title bar.
        setTitleText(title);
    }
}
