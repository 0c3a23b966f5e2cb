package com.android.view.basic.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * The app's alert dialog: a platform alert dialog built by its own Builder, which keeps what the
 * callers set (title, message, content view, two buttons) and hands it to the dialog in create().
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Shows the dialog with no window enter/exit animation. */
    public void showNoAnimation() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(0);
        }
        show();
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private Integer titleColor;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        /** Draws the title text in the given color. */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, theme);
            if (title != null) {
                if (titleColor != null) {
                    SpannableString colored = new SpannableString(title);
                    colored.setSpan(new ForegroundColorSpan(titleColor), 0, colored.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog.setTitle(colored);
                } else {
                    dialog.setTitle(title);
                }
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
