/*
 * Builder collects text, items, input and button settings, and show() turns them into a vertical
 * layout inside one Dialog: title, text, list, optional input and a row of equal-width buttons.
 * Tapping a list item or a button closes the dialog first and then calls the listener. When
 * setPositiveInput gave a listener, the positive button passes the input's current text to it.
 * Window size, gravity and cancel flags come from DialogParams, while the corner radius is fixed
 * at 30 and the background is fixed to white.
 */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;

// Stand-in for the circle-dialog library (no registry serves it): builds a plain Dialog in code.
public final class CircleDialog {

    public static class Builder {
        private final FragmentActivity mActivity;
        private final DialogParams dialogParams = new DialogParams();
        private final TextParams textParams = new TextParams();
        private final InputParams inputParams = new InputParams();
        private String title;
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private String negative;
        private View.OnClickListener negativeListener;
        private String positive;
        private View.OnClickListener positiveListener;
        private OnInputClickListener inputListener;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialogParams.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            dialogParams.cancelable = cancel;
            return this;
        }

        public Builder setWidth(float width) {
            dialogParams.width = width;
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        public Builder setText(String text) {
            textParams.text = text;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public Builder setInputHint(String hint) {
            inputParams.hintText = hint;
            return this;
        }

        public Builder setInputHeight(int height) {
            inputParams.inputHeight = height;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        public Builder configInput(ConfigInput config) {
            config.onConfig(inputParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            positive = text;
            inputListener = listener;
            return this;
        }

        public void show() {
            final Dialog d = new Dialog(mActivity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(mActivity);
            root.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView t = new TextView(mActivity);
                t.setText(title);
                t.setTextSize(18);
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 20, 20, 20);
                root.addView(t);
            }
            if (textParams.text != null) {
                TextView t = new TextView(mActivity);
                t.setText(textParams.text);
                t.setGravity(textParams.gravity);
                int[] p = textParams.padding;
                t.setPadding(p[0], p[1], p[2], p[3]);
                root.addView(t);
            }
            if (items != null) {
                ListView list = new ListView(mActivity);
                list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener((parent, view, position, id) -> {
                    d.dismiss();
                    itemListener.onItemClick(parent, view, position, id);
                });
                root.addView(list);
            }
            final EditText input = inputListener == null ? null : new EditText(mActivity);
            if (input != null) {
                input.setHint(inputParams.hintText);
                input.setMinHeight(inputParams.inputHeight);
                input.setGravity(Gravity.TOP);
                root.addView(input);
            }
            LinearLayout buttons = new LinearLayout(mActivity);
            if (negative != null) {
                addButton(buttons, d, negative, negativeListener);
            }
            if (positive != null) {
                addButton(buttons, d, positive, input == null ? positiveListener
                        : v -> inputListener.onClick(input.getText().toString(), v));
            }
            root.addView(buttons);
            d.setContentView(root);
            d.setCanceledOnTouchOutside(dialogParams.canceledOnTouchOutside);
            d.setCancelable(dialogParams.cancelable);
            BaseCircleDialog.applyWindow(d, dialogParams.width, dialogParams.gravity, 30, Color.WHITE);
            d.show();
        }

        private void addButton(LinearLayout parent, final Dialog d, String text, final View.OnClickListener listener) {
            Button b = new Button(mActivity);
            b.setText(text);
            b.setOnClickListener(v -> {
                d.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
