package com.jd.yocial.baselib.widget.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host's base library: a message dialog with up to two buttons. A tapped button
 * calls its listener, if any, and closes the dialog.
 */
public class Dialog extends android.app.Dialog {

    private Dialog(Activity activity) {
        super(activity);
    }

    public interface DialogInterface {
        interface OnClickListener {
            void onClick(Dialog dialog, View view);
        }
    }

    public static class Builder {

        private final Activity activity;
        private final Dialog dialog;
        private final LinearLayout buttons;
        private final TextView content;

        public Builder(Activity activity) {
            this.activity = activity;
            dialog = new Dialog(activity);
            content = new TextView(activity);
            buttons = new LinearLayout(activity);
        }

        public Builder setContent(String text) {
            content.setText(text);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setPositiveBtn(String text, DialogInterface.OnClickListener listener) {
            return addButton(text, listener);
        }

        public Builder setNegativeBtn(String text, DialogInterface.OnClickListener listener) {
            return addButton(text, listener);
        }

        private Builder addButton(String text, final DialogInterface.OnClickListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, v);
                    }
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
            return this;
        }

        public Dialog build() {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(content);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
