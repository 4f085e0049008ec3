/*
 * Shows a small loading dialog with an optional message and a looping grow-and-spin animation on a
 * circle image; back press and outside touches do not dismiss it. onCreateDialog inflates the
 * layout, sets the message from the dialogText argument, starts the animation and sizes the
 * window, and onDestroyView cancels the animation. setDialogText changes the message later, and
 * show queues a removal of this instance before showing it.
 */
package com.elsavel.dream.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.utils.DisplayUtils;

public class LoadingDialogFragment extends DialogFragment {
    private ImageView circleView;
    TextView dialogText;
    AnimatorSet animatorSet;
    Animation animation;

    //    返回正常大小的屏幕
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setToDefaults includes a font scale of 1, so text in the layout ignores the system font
        // size setting. These Resources come from the host context, so the reset applies there
        // too.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();//设置默认
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog window supplies the container later.
        // dialogText must be assigned here before any setDialogText call.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        dialogText = view.findViewById(R.id.dialog_text);
        circleView = view.findViewById(R.id.circle_view);
        Bundle bundle = getArguments();
        // The text shows only when an arguments bundle holds a non-empty dialogText. A missing
        // bundle, a missing key or an empty string all hide the text view.
        if (bundle != null) {
            String text = bundle.getString("dialogText", "");
            if (!TextUtils.isEmpty(text)) {
                dialogText.setText(text);
                dialogText.setVisibility(View.VISIBLE);
            } else {
                dialogText.setVisibility(View.GONE);
            }
        } else {
            dialogText.setVisibility(View.GONE);
        }
        // Started before the dialog exists; circleView has already been found, so the animators
        // have their target.
        startAnimation();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // A transparent background means only the inflated layout shows, without the default
        // dialog frame.
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.CENTER;
        // Width is a fixed 88 dp converted to pixels for the current density, and the height
        // follows the content.
        params.width = DisplayUtils.dp2px(getActivity(), 88);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        return dialog;
    }

    /**
     * Works only after onCreateDialog has assigned dialogText. A null or empty string hides the
     * view rather than clearing its text.
     */
    public void setDialogText(String str) {
        if (!TextUtils.isEmpty(str)) {
            dialogText.setText(str);
            dialogText.setVisibility(View.VISIBLE);
        } else {
            dialogText.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a string resource id and always shows the view, with no empty check.
     */
    public void setDialogText(int id) {
        dialogText.setText(id);
        dialogText.setVisibility(View.VISIBLE);
    }

    /**
     * Over 1000 ms the circle grows from 10% to full size while turning one full rotation, then
     * plays back in reverse, forever. setDuration on the set applies to each of the three
     * animators.
     */
    private void startAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(circleView, "scaleX", 0.1f, 1f);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(circleView, "scaleY", 0.1f, 1f);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(circleView, "rotation", 0f, 360f);
        animator3.setRepeatMode(ValueAnimator.REVERSE);
        animator3.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
    }

    @Override
    public void onDestroyView() {
        // With infinite repeats the set never ends on its own, so it is cancelled here before the
        // view is destroyed.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // any failure while removing and showing is only logged
        try {
            // The removal transaction is committed ahead of the add that super.show commits, so
            // the two run in that order.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
