/*
 * The look is fixed by alertType once, in onCreate, while texts, flags and listeners live in
 * fields until the views exist. Each text or flag setter stores its value and calls updateViews,
 * which does nothing before onCreate and afterwards copies every field onto the views; onCreate
 * ends with the same call, so values set before show appear once the layout is inflated. Listener
 * setters only store, because onClick reads the fields at click time.
 */
package com.zaldavan.gxydbs.base.AnimDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * The app's alert dialog: an icon by type, a title, an optional content line, and confirm and
 * cancel buttons. Types: 0 plain, 1 error, 2 success, 3 question, 5 progress (spinner, no
 * buttons), 6 notice. Setters return the dialog so calls chain, and may run before or after show.
 */
public class AnimAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Only these four codes get special handling in onCreate; 0, 6 and every other value take the
     * last branch.
     */
    private static final int ERROR_TYPE = 1;
    private static final int SUCCESS_TYPE = 2;
    private static final int QUESTION_TYPE = 3;
    private static final int PROGRESS_TYPE = 5;

    private final int alertType;
    private final ProgressHelper progressHelper = new ProgressHelper();
    /**
     * A CharSequence so setColorTitleText can keep its spans; a null title or content hides that
     * line.
     */
    private CharSequence titleText;
    private CharSequence contentText;
    /**
     * Start as the resource defaults read in the constructor; a setter replaces them with whatever
     * string it is given.
     */
    private String confirmText;
    private String cancelText;
    private boolean showCancel;
    private boolean showLinks;
    private boolean confirmGreyed;
    /**
     * With these null, confirm and cancel dismiss the dialog and the two links do nothing.
     */
    private OnAnimDialogClickListener confirmListener;
    private OnAnimDialogClickListener cancelListener;
    private OnAnimDialogClickListener fwxyListener;
    private OnAnimDialogClickListener yszcListener;

    /**
     * Null until onCreate; updateViews checks titleView alone as the sign that all five are bound.
     */
    private TextView titleView;
    private TextView contentView;
    private View linksView;
    private Button confirmButton;
    private Button cancelButton;

    public interface OnAnimDialogClickListener {
        void onClick(AnimAlertDialog dialog);
    }

    /**
     * Colours the spinner of a progress dialog. The colour is applied on the main thread, so a
     * timer thread may set it.
     */
    public static class ProgressHelper {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private ProgressBar progressBar;
        private int barColor;
        /**
         * colorSet tells "no colour chosen" apart from a chosen value of 0, so a helper with no
         * colour set never tints the bar.
         */
        private boolean colorSet;

        /**
         * The value is stored at once and apply is posted; if no bar is attached yet, the posted
         * apply does nothing and attach later uses the stored colour.
         */
        public void setBarColor(int color) {
            barColor = color;
            colorSet = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    apply();
                }
            });
        }

        /**
         * Runs from onCreate, so a colour set before show is applied as soon as the bar exists.
         */
        void attach(ProgressBar bar) {
            progressBar = bar;
            apply();
        }

        private void apply() {
            // Skips when the bar, the colour or the drawable is missing; SRC_IN keeps the
            // drawable's shape and paints it in the chosen colour.
            if (progressBar != null && colorSet && progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * The default button texts are read here, before any setter can run, so a later setConfirmText
     * or setCancelText always replaces them.
     */
    public AnimAlertDialog(Context context, int alertType) {
        super(context, R.style.AnimAlertDialog);
        this.alertType = alertType;
        this.confirmText = context.getString(R.string.anim_alert_dialog_confirm);
        this.cancelText = context.getString(R.string.anim_alert_dialog_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_alert_dialog);
        titleView = (TextView) findViewById(R.id.anim_alert_dialog_title);
        contentView = (TextView) findViewById(R.id.anim_alert_dialog_content);
        linksView = findViewById(R.id.anim_alert_dialog_links);
        confirmButton = (Button) findViewById(R.id.anim_alert_dialog_confirm);
        cancelButton = (Button) findViewById(R.id.anim_alert_dialog_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.anim_alert_dialog_fwxy).setOnClickListener(this);
        findViewById(R.id.anim_alert_dialog_yszc).setOnClickListener(this);

        ImageView icon = (ImageView) findViewById(R.id.anim_alert_dialog_icon);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.anim_alert_dialog_progress);
        // Example: type 5 swaps the icon for the spinner and hides the whole button row, so
        // neither button can be pressed and the caller must dismiss the dialog itself.
        if (alertType == ERROR_TYPE) {
            icon.setColorFilter(getContext().getResources().getColor(R.color.anim_alert_dialog_error));
        } else if (alertType == SUCCESS_TYPE) {
            icon.setColorFilter(getContext().getResources().getColor(R.color.anim_alert_dialog_success));
        } else if (alertType == QUESTION_TYPE) {
            icon.setColorFilter(getContext().getResources().getColor(R.color.anim_alert_dialog_question));
        } else if (alertType == PROGRESS_TYPE) {
            icon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressHelper.attach(progressBar);
            findViewById(R.id.anim_alert_dialog_buttons).setVisibility(View.GONE);
        } else {
            // Type 0, type 6 and unknown codes hide the icon frame, leaving only text and buttons.
            findViewById(R.id.anim_alert_dialog_icon_frame).setVisibility(View.GONE);
        }
        updateViews();
    }

    private void updateViews() {
        // Every later call rewrites all views from the fields, not only the one a setter changed.
        if (titleView == null) return;
        titleView.setText(titleText);
        // Null hides the view, while an empty string keeps it visible but blank.
        titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        linksView.setVisibility(showLinks ? View.VISIBLE : View.GONE);
        confirmButton.setText(confirmText);
        // Disabling blocks the click and the 0.4 alpha makes that visible; both follow the one
        // flag.
        confirmButton.setEnabled(!confirmGreyed);
        confirmButton.setAlpha(confirmGreyed ? 0.4f : 1f);
        cancelButton.setText(cancelText);
        // Confirm's visibility is never set here; it disappears only with the button row of type
        // 5.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    /**
     * Confirm and cancel run their listener when one is set and otherwise dismiss the dialog; a
     * listener that wants the dialog closed dismisses it itself.
     */
    @Override
    public void onClick(View v) {
        // A link click with no listener is ignored rather than dismissing the dialog.
        int id = v.getId();
        if (id == R.id.anim_alert_dialog_confirm) {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismissWithAnimation();
        } else if (id == R.id.anim_alert_dialog_cancel) {
            if (cancelListener != null) cancelListener.onClick(this);
            else dismissWithAnimation();
        } else if (id == R.id.anim_alert_dialog_fwxy) {
            if (fwxyListener != null) fwxyListener.onClick(this);
        } else if (id == R.id.anim_alert_dialog_yszc) {
            if (yszcListener != null) yszcListener.onClick(this);
        }
    }

    public AnimAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public AnimAlertDialog setColorTitleText(SpannableString text) {
        titleText = text;
        updateViews();
        return this;
    }

    public AnimAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public AnimAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public AnimAlertDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public AnimAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        updateViews();
        return this;
    }

    /**
     * Shows the 《服务协议》和《隐私政策》 links under the content.
     */
    public AnimAlertDialog showlbzs(boolean show) {
        showLinks = show;
        updateViews();
        return this;
    }

    /**
     * Greys out and disables the confirm button when true.
     */
    public AnimAlertDialog zhConfirmButton(boolean grey) {
        confirmGreyed = grey;
        updateViews();
        return this;
    }

    public AnimAlertDialog setConfirmClickListener(OnAnimDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public AnimAlertDialog setCancelClickListener(OnAnimDialogClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Listener of the 《服务协议》 link. */
    public AnimAlertDialog setFwxy(OnAnimDialogClickListener listener) {
        fwxyListener = listener;
        return this;
    }

    /** Listener of the 《隐私政策》 link. */
    public AnimAlertDialog setYszc(OnAnimDialogClickListener listener) {
        yszcListener = listener;
        return this;
    }

    /**
     * For types other than 5 no bar is ever attached, so a colour set here is stored but never
     * shown.
     */
    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /**
     * Dismisses the dialog; its window plays the exit animation of the AnimAlertDialog style.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
