/*
 * Shows the back camera's preview on a SurfaceView and hands every preview frame to a zxing QR
 * reader until one decodes, then routes the text. The camera opens only when four things hold at
 * once: the surface exists, the camera permission is granted, no code has been read yet, and no
 * camera is already open. openCamera is called from onResume, surfaceCreated and the permission
 * result, and whichever of these comes last actually opens it. releaseCamera runs from onPause and
 * surfaceDestroyed. After the first decode the scanned flag stops all further opening and
 * decoding.
 */
package com.elsavel.dream.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫: shows the camera preview and decodes its frames with zxing until a QR code is read.
 * "user_N" or "dream_N" opens user N's dream page; any other text opens QRCodeActivity. The text
 * is also returned as the "result" extra with RESULT_OK.
 */
public class ScannerQrActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Matched in onRequestPermissionsResult; a result with any other request code is ignored
     * there.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder holder;
    /**
     * True only between surfaceCreated and surfaceDestroyed; openCamera refuses to run without it,
     * because setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;
    private Camera camera;
    /**
     * Read once per open and used to size the luminance source, so it must describe the frames the
     * camera is delivering.
     */
    private Camera.Size previewSize;
    /**
     * Never reset in this class, so once a code is read, a later onResume will not reopen the
     * camera.
     */
    private boolean scanned;
    /**
     * One reader is shared by all frames; it is reset after every attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scanner_qr;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scan_qr_code);
        holder = ((SurfaceView) findViewById(R.id.sv_scanner)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void initData() {
        // When the permission is already granted, nothing happens here; the camera opens through
        // onResume or surfaceCreated instead.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as when the request is cancelled, is treated the same as a
        // denial: a toast is shown and the activity finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtils.show(this, R.string.camera_permission_denied);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This may run before the surface exists; the guard then returns, and surfaceCreated opens
        // the camera later.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so that other apps can take it while this
        // one is in the background.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera must stop drawing before its preview surface goes away.
        releaseCamera();
    }

    /**
     * Starts the preview once the surface exists and the camera may be used.
     */
    private void openCamera() {
        // The camera != null check stops a second open when both onResume and surfaceCreated reach
        // this point.
        if (camera != null || !surfaceReady || scanned || !hasCameraPermission()) {
            return;
        }
        try {
            // Any failure from here on, such as the camera being in use, lands in the catch, which
            // releases whatever was opened and shows a toast.
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            // Rotates only what is shown on screen for portrait; the bytes passed to
            // onPreviewFrame keep the camera's own orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            ToastUtils.show(this, R.string.camera_open_failed);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame is delivered to a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set back to null so the guard in openCamera allows a later reopen.
            camera = null;
        }
    }

    /**
     * Each preview frame (NV21, its first width x height bytes are the luminance) is tried as a QR
     * code; frames without one are skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned || data == null) {
            return;
        }
        // Uses the whole frame, unmirrored. For example, a 640x480 preview gives a region from
        // (0,0) of 640x480, read from the first 307200 bytes of data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // ReaderException covers frames with no code or an unreadable one; the frame is
            // dropped and the next frame tries again.
            return;
        } finally {
            // Runs in finally so the reader starts clean for the next frame even after a failed
            // decode.
            reader.reset();
        }
        if (result.getText() != null) {
            // Set before the camera is released, so any frame still on its way is dropped by the
            // first check in this method.
            scanned = true;
            releaseCamera();
            openScanned(result.getText());
        }
    }

    /**
     * Acts on the text as the image viewer's "extract QR code" does; a user code must end in the
     * number.
     */
    private void openScanned(String text) {
        // The whole text must match. "user_42" and "dream_7" match, but "user_" and "user_42x" do
        // not. The digits after the underscore become viewedUserId.
        if (text.matches("(user|dream)_\\d+")) {
            Bundle bundle = new Bundle();
            bundle.putLong("viewedUserId", Long.parseLong(text.substring(text.indexOf("_") + 1)));
            startActivity(new Intent(this, OthersDreamActivity.class).putExtras(bundle));
        } else {
            // Any other text, a URL or not, is passed on unchanged as the "url" extra.
            startActivity(new Intent(this, QRCodeActivity.class).putExtra("url", text));
        }
        // The result is set after the next screen starts, so a caller that used
        // startActivityForResult also receives the text.
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
