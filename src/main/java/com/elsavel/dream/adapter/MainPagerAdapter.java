/*
 * Builds the full-screen, zoomable image pages of a ViewPager from a list of image paths, turning
 * relative paths into absolute URLs once in the constructor. Each page is a FrameLayout holding a
 * PhotoView whose image loads asynchronously, with a loading indicator that follows the progress
 * and shows failure. A tap goes back through the hosting Activity. A long press tries to decode a
 * QR code from the shown bitmap and opens a popup that offers saving, plus QR extraction when a
 * code was found. The long press stores the decoded result, the pressed view and the image name in
 * fields that the shared popup listener and savePhoto read later, so popup actions always act on
 * the page that was long-pressed last.
 */
package com.elsavel.dream.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.Address;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.activity.QRCodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.yinglan.imageloadingview.ImageLoadingView;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> urls;
    /**
     * Page model derived from urls; only the constructor fills it, so getCount and instantiateItem
     * ignore any later change to the urls list.
     */
    private ArrayList<Address> mAllAddressList;
    /**
     * Set by the long-press handler and read later by itemClickListener and savePhoto; all pages
     * share these three fields.
     */
    Result qrResult;
    ImageView saveImage;
    String imageName;

    public MainPagerAdapter(Context mContext, List<String> urls) {
        this.mContext = mContext;
        this.urls = urls;
        mAllAddressList = new ArrayList<>();
        initAddressList();
    }

    /**
     * A path starting with "http" (which includes "https") is kept as is; any other path gets the
     * base prefix, e.g. "a.jpg" becomes DREAM_NODE_ORIGINAL_URL + "a.jpg".
     */
    private void initAddressList() {
        mAllAddressList = new ArrayList<>();
        for (int i=0;i< urls.size();i++){
            Address address = new Address();
            if (urls.get(i).startsWith("http")){
                address.setImageUrl(urls.get(i));
            }else {
                address.setImageUrl(UrlHelper.DREAM_NODE_ORIGINAL_URL +urls.get(i));
            }
            mAllAddressList.add(address);
        }
    }

    @Override
    public int getCount()
    {
        return mAllAddressList.size();
    }

    @Override
    public float getPageWidth(int position)
    {
        return super.getPageWidth(position);
    }

    //判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 对应的
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        return super.getPageTitle(position);
    }

    //使从ViewPager中删除集合中对应索引的View对象
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // ViewPager passes back the FrameLayout returned by instantiateItem, so the removal undoes
        // the addView there.
        if (object != null)
        {
            container.removeView((View) object);
        }
    }

    //返回一个对象，也可以是view对象,但是我们闯入到Adapter中都会转化成view，并且这是必须重写的方法
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Position indexes the same list getCount sizes, so it stays in range for pages the
        // ViewPager requests.
        final Address address = mAllAddressList.get(position);
        FrameLayout frameLayout=new FrameLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        final PhotoView imageView =new PhotoView(mContext);
        imageView.setLayoutParams(params);
        frameLayout.addView(imageView);
        final ImageLoadingView loadingIndicator = new ImageLoadingView(mContext);
        // The indicator is tied to the PhotoView so it can show progress, completion and failure
        // over that image.
        loadingIndicator.setTargetView(imageView);
        ImageLoader.getInstance().displayImage(address.getImageUrl(), imageView, GlobalApplication.defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingIndicator.loadFaild();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingIndicator.loadCompleted();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Converts bytes loaded into a fraction, e.g. 512 of 2048 gives 0.25.
                loadingIndicator.setProgress((double)current/(total*1.0));
            }
        });
        // A tap casts mContext to Activity and calls onBackPressed, so the adapter must be built
        // with an Activity context.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).onBackPressed();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the bitmap now shown in the pressed view; the cast expects the drawable to
                // be a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) ((PhotoView) view).getDrawable())
                        .getBitmap();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One ARGB int per pixel, e.g. a 1080x1920 image needs 2,073,600 ints, which
                // RGBLuminanceSource turns into brightness values.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                // HybridBinarizer turns brightness into black and white so QRCodeReader can look
                // for a single QR code in the whole image.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                // Cleared first so a code decoded on an earlier long press can't be offered when
                // this image has none.
                qrResult=null;
                try {
                    qrResult = reader.decode(binaryBitmap);
                } catch (NotFoundException | ChecksumException | FormatException e) {
                    e.printStackTrace();
                }
                // The save name comes from the raw urls entry, not from the prefixed URL held in
                // the Address.
                imageName = urls.get(position);
                saveImage=(ImageView)view;

                // With no code the popup lists only save; with a code it lists extraction first,
                // then save.
                if (qrResult == null) {
                    PopupWindowManager.getManager().showCommonPopup((Activity) mContext, view,
                            new int[]{R.string.save}, itemClickListener);
                }else {
                    PopupWindowManager.getManager().showCommonPopup((Activity) mContext, view,
                            new int[]{R.string.extract_qr_code, R.string.save}, itemClickListener);
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // and go back.
                return true;
            }
        });
        container.addView(frameLayout);
        return frameLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged
        // instead of keeping the old pages.
        return POSITION_NONE;
    }

    /**
     * Dispatches on the string resource id of the chosen popup item, matching the ids passed to
     * showCommonPopup.
     */
    PopupWindowManager.ItemClickListener itemClickListener = new PopupWindowManager.ItemClickListener() {
        @Override
        public void onItemClick(int stringId) {
            switch (stringId) {
                case R.string.save:
                    savePhoto();
                    break;
                case R.string.extract_qr_code:
                    if (qrResult != null) {
                        if(qrResult.getText() != null) qrCode(qrResult.getText());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Text "user_" or "dream_" and a number opens that user's dream page. The part after the
     * first underscore is parsed as a long, e.g. "dream_42" gives 42. Any other text, such as a
     * non-numeric suffix, is passed on as "url".
     */
    private void qrCode(String nodeId) {
        // A limit of 18 digits keeps the number below Long.MAX_VALUE, so parseLong can't overflow
        // here.
        if (nodeId.matches("(user|dream)_\\d{1,18}")) {
            Bundle bundle = new Bundle();
            // Both the "user_" and "dream_" prefixes put their number under the same
            // "viewedUserId" key.
            bundle.putLong("viewedUserId", Long.parseLong(nodeId.substring(nodeId.indexOf("_") + 1)));
            mContext.startActivity(new Intent(mContext, OthersDreamActivity.class).putExtras(bundle));
        } else mContext.startActivity(new Intent(mContext, QRCodeActivity.class).putExtra("url", nodeId));
    }

    /**
     * Saving runs only inside the grant callback of the storage permission request, and a denial
     * does nothing; the isAll flag is not checked, so a partial grant still saves.
     */
    private void savePhoto(){
        XXPermissions.with((Activity) mContext)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Skips saving when no page has been long-pressed yet or when the stored
                        // name is empty.
                        if(saveImage!=null && !TextUtils.isEmpty(imageName)){

                            LoadImageManager.saveInvitationImage(GlideApp.with(mContext),saveImage,imageName);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                    }
                });
    }
}
