package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

/**
 * Stand-in for the Tencent GDT ad SDK: a small working replacement with only the members this app
 * calls. A plain placeholder ad: a grey block with the word 广告 and a 关闭 control, whose tap
 * reports onADClosed as the SDK does when the user closes an ad. It carries no ad data.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(16);
        label.setPadding(pad, pad * 4, pad, pad * 4);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The placeholder carries no ad data. */
    public AdData getBoundData() {
        return null;
    }

    /** The placeholder is drawn as it is: reports onRenderSuccess. */
    public void render() {
        listener.onRenderSuccess(this);
    }
}
