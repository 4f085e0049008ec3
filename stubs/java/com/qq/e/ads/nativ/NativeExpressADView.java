package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * Stand-in for the Tencent GDT ad SDK: a small working replacement with only the members this app
 * calls. The stand-in never delivers ads, so no such view is handed to the app; it is empty.
 */
public class NativeExpressADView extends FrameLayout {
    private final AdData boundData;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    /** Nothing to draw: the view stays empty. */
    public void render() {
    }
}
