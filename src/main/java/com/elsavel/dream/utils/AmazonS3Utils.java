/*
 * Holds one lazily built TransferUtility behind a singleton and starts uploads through it; the two
 * public methods differ only in the target bucket. The S3 client is created on the first upload
 * with the application context and path-style addressing. In test mode it also gets a V2 signer
 * and an endpoint derived from the image URL. Progress and errors reach the caller only through
 * the optional TransferListener.
 */
package com.elsavel.dream.utils;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.http.UrlHelper;

import java.io.File;

/**
 * Uploads images to S3 with the AWS TransferUtility. A head icon goes to the bucket
 * "icon-original", a record or post image to "image-original"; the key is the image name, which
 * the app later loads from UrlHelper's image paths. In test mode the client talks path-style to
 * the image host itself (http://images-test.example/<bucket>/<key>).
 */
public class AmazonS3Utils {

    private static final String BUCKET_HEAD_ICON = "icon-original";
    private static final String BUCKET_DREAM_NODE = "image-original";
    // Placeholder credentials; a real deployment puts its own pair here.
    private static final String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
    private static final String SECRET_KEY = "YOUR_AWS_SECRET_KEY";

    private static AmazonS3Utils instance;
    private TransferUtility transferUtility;

    /**
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized AmazonS3Utils getInstance() {
        if (instance == null) {
            instance = new AmazonS3Utils();
        }
        return instance;
    }

    public void upLoadHeadImg(Context context, File file, String key, TransferListener listener) {
        upload(context, BUCKET_HEAD_ICON, file, key, listener);
    }

    public void upLoadDreamNodeImg(Context context, File file, String key, TransferListener listener) {
        upload(context, BUCKET_DREAM_NODE, file, key, listener);
    }

    private void upload(Context context, String bucket, File file, String key, TransferListener listener) {
        // upload returns at once and the transfer runs in the background; an existing object under
        // the same key is replaced.
        TransferObserver observer = getTransferUtility(context).upload(bucket, key, file);
        // Without a listener the upload still runs, but its outcome is not reported.
        if (listener != null) {
            observer.setTransferListener(listener);
        }
    }

    /**
     * Built once and reused, so GlobalApplication.isTest is read only on the first upload.
     */
    private synchronized TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            ClientConfiguration configuration = new ClientConfiguration();
            if (GlobalApplication.isTest) {
                // Signature V2: the body goes as plain bytes (V4 sends uploads aws-chunked).
                configuration.setSignerOverride("S3SignerType");
            }
            AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY), configuration);
            if (GlobalApplication.isTest) {
                s3.setEndpoint(imageHost());
            }
            // Set in both modes, so the bucket goes in the path rather than in the host name.
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            // The application context keeps the utility from holding on to an Activity passed in.
            transferUtility = TransferUtility.builder()
                    .context(context.getApplicationContext())
                    .s3Client(s3)
                    .build();
        }
        return transferUtility;
    }

    /**
     * The image host, e.g. "http://images-test.example", taken from the head-icon URL so it
     * always matches where the images are loaded from.
     */
    private static String imageHost() {
        String url = UrlHelper.HEAD_ICON_ORIGINAL_URL;
        return url.substring(0, url.indexOf("/" + BUCKET_HEAD_ICON + "/"));
    }
}
