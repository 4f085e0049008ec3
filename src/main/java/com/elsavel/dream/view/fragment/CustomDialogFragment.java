/*
 * Shows a centered confirm/cancel dialog whose title and button texts come from the fragment
 * arguments "title", "cancelText" and "confirmText". onCreate resets the resource configuration.
 * onCreateDialog then inflates the layout, fills in the texts, attaches the button handlers and
 * sizes the window. Each button handler reports to the DialogButtonClickListener given through
 * setLlistener and then dismisses the dialog, so the listener has to be set before the dialog is
 * created.
 */
package com.elsavel.dream.view.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.utils.DisplayUtils;

public class CustomDialogFragment extends DialogFragment {


    /**
     * Checked only once, in onCreateDialog; if it is still null then, the buttons get no click
     * handlers for that dialog.
     */
    private DialogButtonClickListener listener;

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The default configuration is applied here, before onCreateDialog inflates the layout, so
        // the layout is inflated under it.
        super.onCreate(savedInstanceState);
        // Reset to the default configuration (e.g. ignore the system font scale)
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_base_dialog, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        Bundle arguments = getArguments();
        // A missing argument or an empty string leaves the text from layout_base_dialog unchanged.
        if (arguments != null){
            String title =arguments.getString("title","");
            if(!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }
            String cancelText = arguments.getString("cancelText","");
            if (!TextUtils.isEmpty(cancelText)){
                tvCancel.setText(cancelText);
            }
            String confirmText = arguments.getString("confirmText","");
            if (!TextUtils.isEmpty(confirmText)){
                tvConfirm.setText(confirmText);
            }
        }

        if (listener != null) {

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.confirmClicked();
                    dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.cancelClicked();
                    dismiss();
                }
            });

        }


        // Touching outside or pressing back closes the dialog without calling either listener
        // method.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The width is 65 percent of the screen, truncated: a 1080 px wide screen gives (int)
        // 702.0 = 702 px. The height follows the content.
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.65F);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);

        return dialog;
    }

    public void setLlistener(DialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any transaction already holding this fragment is removed first. If either step
            // throws, the exception is printed and swallowed, so the call returns normally even
            // when nothing was shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host; each method runs on its button's click, just before the dialog
     * dismisses itself.
     */
    public interface DialogButtonClickListener{
        void confirmClicked();
        void cancelClicked();
    }
}
