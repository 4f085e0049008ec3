/*
 * Shows the signed-in user's QR code with nickname and avatar, and lets the user scan another code
 * or save the card as a PNG. initView reads the user id, avatar URL and nickname from Hawk storage
 * and sends users without an id to the start screen. Otherwise it encodes "dream_" plus the user
 * id into a QR bitmap. Saving renders the card layout into a bitmap, writes it to external storage
 * and asks the media scanner to index the file.
 */
package com.elsavel.dream.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MyQrCodeActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_my_qr)
    LinearLayout llMyQr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    protected void initView() {
        tvTitle.setText("我的二维码");
        StringBuilder sb = new StringBuilder("dream_");
        // The Object cast selects append(Object), so the stored value's string form is used
        // whatever type Hawk returns.
        sb.append((Object) Hawk.get("user_id"));
        String iconUrl = Hawk.get("head_icon", "");
        String nickname = Hawk.get("nickname");
        // A missing user id defaults to -1, so both no stored id and a negative id leave for the
        // start screen before any QR is drawn.
        if (Hawk.get("user_id", -1L) < 0) {
            backToLoginActivity(this);
            return;
        }
        // The QR bitmap is 157 by 157 pixels, with no logo placed in the middle.
        Bitmap qrCode = CodeUtils.createImage(sb.toString(), 157, 157, null);
        if (nickname != null)
            tvName.setText("@" + nickname);
        // An empty URL is handled like null and leaves the avatar view unchanged.
        if ((iconUrl != null) && (!iconUrl.equals("")))
            LoadImageManager.setHeadIcon(ivUserIcon, iconUrl);
        ivQr.setImageBitmap(qrCode);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_back, R.id.ll_scan, R.id.ll_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_scan:
                // Scanning opens ScannerQrActivity under request code 555.
                startActivityForResult(new Intent(this,ScannerQrActivity.class),555);
                break;
            case R.id.ll_download:
                viewSaveToImage(llMyQr);
                // After the snapshot, the card's top margin becomes 29 dp and its side margins 33
                // dp, each converted to pixels for this screen.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llMyQr.getLayoutParams();
                params.topMargin = DisplayUtils.dp2px(this,29);
                params.leftMargin = DisplayUtils.dp2px(this,33);
                params.rightMargin = DisplayUtils.dp2px(this,33);
                llMyQr.setLayoutParams(params);
                break;
        }
    }

    private void viewSaveToImage(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap b = loadBitmapFromView(v);
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Environment.getExternalStorageDirectory();
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                // The name includes the current time in milliseconds, so each save creates a new
                // file rather than overwriting the last one.
                String filename = sdPath + "/Pictures/nm_qr" + Calendar.getInstance().getTimeInMillis() + ".png";
                File file = new File(filename);
                FileOutputStream fos = new FileOutputStream(file);
                String filePath = file.getAbsolutePath();
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                ToastUtils.show(this, "保存成功", true);

                // The scan broadcast lets gallery apps pick up the new file.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath));
                this.sendBroadcast(scannerIntent);
                fos.flush();
                fos.close();
            } else {
                ToastUtils.show(this, "保存失败", false);
                // This exception is caught just below, so an unmounted card ends in the failure
                // toast and a stack trace.
                throw new Exception("创建文件失败!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both the success path and the failure path, since the catch block does not
        // return.
        v.destroyDrawingCache();//释放截图缓存占用的内存空间
    }

    private Bitmap loadBitmapFromView(View v) {
        // The view is laid out again at the origin with its current size, then drawn onto an
        // ARGB_8888 bitmap of that same size.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }
    /**
     * 没有登录或未登录
     */
    public void backToLoginActivity(Activity activity) {
        // Opens the start screen with isGuest set to true, then finishes the given activity, which
        // is this one when called from initView.
        activity.startActivity(new Intent(activity, FirstStartActivity.class)
                .putExtra("isGuest", true));
        activity.finish();
    }
}
