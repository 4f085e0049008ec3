/*
 * One shared instance keeps the popup now on screen. Each show method inflates its own layout,
 * wires its buttons to close the popup before calling back, and hands the view to showAtBottom,
 * which first dismisses any earlier popup and then shows the new one full-width at the bottom of
 * the anchor's root view. dismiss is the only place that clears the stored popup.
 */
package com.elsavel.dream.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsavel.dream.R;

/**
 * Bottom popups shared by the screens: a list of actions, a confirm/cancel question and a
 * one-column picker. One popup shows at a time; opening another replaces the stored one.
 */
public class PopupWindowManager {

    private static PopupWindowManager manager;
    /**
     * A popup closed by an outside touch or the back key stays here until the next dismiss, which
     * checks isShowing before closing it.
     */
    private PopupWindow popupWindow;

    /**
     * Created on first use; synchronized so only one instance is ever made.
     */
    public static synchronized PopupWindowManager getManager() {
        if (manager == null) {
            manager = new PopupWindowManager();
        }
        return manager;
    }

    /**
     * Receives the string resource id of the clicked row, not its index.
     */
    public interface ItemClickListener {
        void onItemClick(int stringResId);
    }

    /**
     * Receives the text of the clicked row.
     */
    public interface TextItemClickListener {
        void onItemClick(String text);
    }

    public interface OnDialogListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public interface PickerListener {
        /**
         * The confirm button was pressed; the popup is already closed.
         */
        void onConfirmClicked();

        /**
         * The wheel stopped on another row.
         */
        void onItemSelected(int position);
    }

    /**
     * One row per string resource id, plus a cancel row. The popup closes before the listener
     * runs, so the listener may open another popup.
     */
    public void showCommonPopup(Activity activity, View anchor, int[] stringResIds, final ItemClickListener listener) {
        // Inflated with a null parent because the popup itself is the root; the PopupWindow's
        // width and height take the place of the root's layout params.
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_common, null);
        LinearLayout container = content.findViewById(R.id.ll_popup_items);
        // The listener gets resId itself, e.g. a row built from R.string.x reports R.string.x;
        // duplicate ids give rows that report the same value.
        for (final int resId : stringResIds) {
            // Inflated against the container without attaching, so the row's layout params apply;
            // it is added by hand below.
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_popup_common, container, false);
            row.setText(resId);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(resId);
                    }
                }
            });
            container.addView(row);
        }
        showAtBottom(anchor, content);
    }

    /**
     * Same as the resource form, with plain texts; the listener gets the clicked text.
     */
    public void showCommonPopup(Activity activity, View anchor, String[] items, final TextItemClickListener listener) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_common, null);
        LinearLayout container = content.findViewById(R.id.ll_popup_items);
        // Rows with equal text report the same value, so the listener cannot tell them apart.
        for (final String item : items) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_popup_common, container, false);
            row.setText(item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            container.addView(row);
        }
        showAtBottom(anchor, content);
    }

    /**
     * A question with the default confirm and cancel buttons.
     */
    public void showDialogWindow(Activity activity, View anchor, int msgRes, OnDialogListener listener) {
        // Uses R.string.ui_confirm and R.string.ui_cancel as the button texts.
        showDialogWindow(activity, anchor, msgRes, R.string.ui_confirm, R.string.ui_cancel, listener);
    }

    /**
     * A question with the given button texts. Only the buttons call the listener; a touch outside
     * just closes the popup.
     */
    public void showDialogWindow(Activity activity, View anchor, int msgRes, int confirmRes, int cancelRes,
                                 final OnDialogListener listener) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_dialog, null);
        ((TextView) content.findViewById(R.id.tv_dialog_message)).setText(msgRes);
        TextView confirm = content.findViewById(R.id.tv_dialog_confirm);
        TextView cancel = content.findViewById(R.id.tv_dialog_cancel);
        confirm.setText(confirmRes);
        cancel.setText(cancelRes);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        showAtBottom(anchor, content);
    }

    /**
     * A titled wheel over items that starts on selected. Each change of row is reported through
     * onItemSelected; confirm closes the popup and calls onConfirmClicked.
     */
    public void showPicker(View anchor, String title, String[] items, int selected, final PickerListener listener) {
        // Inflated with the anchor's context, since no activity is passed in.
        View content = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_picker, null);
        ((TextView) content.findViewById(R.id.tv_picker_title)).setText(title);
        NumberPicker picker = content.findViewById(R.id.np_picker);
        picker.setMinValue(0);
        // With an empty array no range or labels are set, and the first onItemSelected call below
        // is skipped.
        if (items.length > 0) {
            picker.setMaxValue(items.length - 1);
            // The range is set before the labels, so their count, items.length, matches max - min
            // + 1; e.g. 3 items give range 0..2.
            picker.setDisplayedValues(items);
        }
        // No wrapping: scrolling past the last row stops there instead of jumping to the first.
        picker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so tapping a row does not open
        // the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // An out-of-range selected leaves the wheel on row 0, its minimum.
        if (selected >= 0 && selected < items.length) {
            picker.setValue(selected);
        }
        if (listener != null && items.length > 0) {
            listener.onItemSelected(picker.getValue()); // the item the wheel opens on counts as selected
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (listener != null) {
                    // Can fire several times during one scroll; the last call before confirm holds
                    // the final row.
                    listener.onItemSelected(newVal);
                }
            }
        });
        content.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });
        showAtBottom(anchor, content);
    }

    /**
     * Closes the current popup, if any.
     */
    public void dismiss() {
        // isShowing skips windows that an outside touch or the back key has already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private void showAtBottom(View anchor, View content) {
        // Closes the current popup, so at most one is on screen.
        dismiss();
        // Focusable, so the popup gets the back key while it shows.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background lets outside touches and the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only layouts with tv_popup_cancel, such as the cancel row of popup_common, get this
        // handler; it closes the popup without calling any listener.
        View cancel = content.findViewById(R.id.tv_popup_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The root view supplies the window token; Gravity.BOTTOM with zero offsets puts the popup
        // at the bottom edge wherever the anchor sits.
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }
}
