/*
 * Sends every image request through Glide, first turning an image name into a load model: a
 * resource for an empty head icon, the string itself for http URLs, a File for absolute paths, and
 * for a bare name the local file recorded by an upload if it still exists, otherwise a host URL.
 * getLocalFile and getImageSource share that resolution; the show methods set placeholders and
 * caching, and saveInvitationImage decodes to a Bitmap and writes it to public storage.
 */
package com.elsavel.dream.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.ImageUploadBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.glide.GlideRequests;
import com.elsavel.dream.http.UrlHelper;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Loads the app's images with Glide. A name is one of: a full http URL, an absolute local path,
 * or a bare name on the image host (a file this device uploaded is taken from disk instead).
 */
public class LoadImageManager {

    /**
     * Round head icon. An empty icon shows the default head icon; a bare name loads the thumbnail
     * from the head-icon host.
     */
    public static void setHeadIcon(ImageView imageView, String icon) {
        // Object, because Glide's load takes a resource id, a String URL or a File alike.
        Object model;
        if (TextUtils.isEmpty(icon)) {
            model = R.drawable.default_head_icon;
        } else if (icon.startsWith("http")) {
            model = icon;
        } else if (icon.startsWith("/")) {
            model = new File(icon);
        } else {
            // A recorded local file wins; only when there is none, or it is gone, does the name go
            // to the host, e.g. "a.jpg" becomes HEAD_ICON_THUMB_URL followed by "a.jpg".
            File local = getLocalFile(icon);
            model = local != null ? local : UrlHelper.HEAD_ICON_THUMB_URL + icon;
        }
        // Loading into the view replaces any earlier request still pending for that same view.
        GlideApp.with(imageView).load(model)
                .placeholder(R.drawable.default_head_icon)
                .error(R.drawable.default_head_icon)
                .circleCrop()
                .into(imageView);
    }

    /**
     * Round cover of a track; url is the track's full picture URL.
     */
    public static void setMusicIcon(ImageView imageView, String url) {
        GlideApp.with(imageView).load(url)
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .circleCrop()
                .into(imageView);
    }

    /**
     * A post or record image. Callers put the name under the tag R.id.glide_tag_id; a view whose
     * tag has since moved on to another name is left alone.
     */
    public static void showInvitationImage(GlideRequests requests, ImageView imageView, String name) {
        Object tag = imageView.getTag(R.id.glide_tag_id);
        // A view with no tag still loads; only a tag that differs from name stops the request.
        if (tag != null && !tag.equals(name)) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded, transformed image in
        // the disk cache.
        requests.load(getImageSource(name))
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Saves the full image behind name into the public Pictures folder under its last path
     * segment, tells the media scanner and shows a toast with the outcome.
     */
    public static void saveInvitationImage(GlideRequests requests, ImageView imageView, String name) {
        final Context context = imageView.getContext().getApplicationContext();
        String fileName = Uri.parse(name).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            // A name made from the clock; since it ends in ".png" the image is written as PNG.
            fileName = "image" + System.currentTimeMillis() + ".png";
        }
        final String saveName = fileName;
        // asBitmap decodes the source into a single Bitmap; the target's callbacks run on the main
        // thread, so the compressing and file writing below happen there.
        requests.asBitmap().load(getImageSource(name)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Without write access the FileOutputStream constructor throws
                // FileNotFoundException, an IOException, so the failure toast shows.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, saveName);
                String lower = saveName.toLowerCase();
                // Only a name ending in .jpg or .jpeg gives JPEG; any other name, .webp or .gif
                // included, gets PNG bytes under its own extension.
                Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                        ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                OutputStream out = null;
                try {
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    out = new FileOutputStream(file);
                    // PNG ignores the quality value; for JPEG, 100 is the highest quality.
                    resource.compress(format, 100, out);
                    out.flush();
                    // Asks the media scanner to index the new file so gallery apps list it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    ToastUtils.show(context, R.string.ui_image_saved);
                } catch (IOException e) {
                    LogUtils.e("LoadImageManager", "save failed: " + e.getMessage());
                    ToastUtils.show(context, R.string.ui_image_save_failed);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Covers a failed download or decode; nothing is written.
                ToastUtils.show(context, R.string.ui_image_save_failed);
            }
        });
    }

    /**
     * The picture of a dream at full size.
     */
    public static void showDreamNodeFullImage(Activity activity, String name, ImageView imageView) {
        // Binding the load to the activity stops it when the activity is destroyed.
        GlideApp.with(activity).load(getImageSource(name))
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * The local file of an image this device uploaded (Hawk "iamge_list"), or null when there is
     * no record or the file is gone.
     */
    public static File getLocalFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Hawk gives null when the key was never stored.
        List<ImageUploadBean> list = Hawk.get("iamge_list");
        if (list == null) {
            return null;
        }
        for (ImageUploadBean bean : list) {
            // The first record with a matching name decides: if its file is missing the result is
            // null, even when a later record has the same name.
            if (bean != null && name.equals(bean.imageName) && !TextUtils.isEmpty(bean.imagePath)) {
                File file = new File(bean.imagePath);
                return file.isFile() ? file : null;
            }
        }
        return null;
    }

    /**
     * URL or file for a record/post image name.
     */
    private static Object getImageSource(String name) {
        // Empty names and http URLs go to Glide as they are.
        if (TextUtils.isEmpty(name) || name.startsWith("http")) {
            return name;
        }
        if (name.startsWith("/")) {
            return new File(name);
        }
        File local = getLocalFile(name);
        // Bare names here resolve against DREAM_NODE_ORIGINAL_URL, not HEAD_ICON_THUMB_URL as in
        // setHeadIcon.
        return local != null ? local : UrlHelper.DREAM_NODE_ORIGINAL_URL + name;
    }
}
