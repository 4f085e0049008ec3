/*
 * Feeds an AdapterView with square images, one for each path in the list, loaded by Glide from
 * UrlHelper.DREAM_NODE_ORIGINAL_URL plus that path. Recycled item views keep their ImageView in a
 * ViewHolder stored as the view's tag.
 */
package com.elsavel.dream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elsavel.dream.R;
import com.elsavel.dream.http.UrlHelper;

import java.util.List;

public class ImageContentAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    /**
     * This field is static, so a value passed to the three-argument constructor applies to every
     * instance.
     */
    private static boolean isReDraw;
    /**
     * The side length applied to width and height in getView. Only the constructor taking
     * image_size sets it, and the others leave it 0.
     */
    private int image_size;

    public ImageContentAdapter() {
        super();
    }

    public ImageContentAdapter(Context context, List<String> images) {
        super();
        this.context = context;
        this.images = images;
    }

    public ImageContentAdapter(Context context, List<String> images, boolean isReDraw) {
        super();
        this.context = context;
        this.images = images;
        ImageContentAdapter.isReDraw = isReDraw;
    }

    public ImageContentAdapter(Context context, List<String> images, int image_size) {
        super();
        this.context = context;
        this.images = images;
        this.image_size=image_size;
    }

    @Override
    public int getCount() {
        // images must be set, and the no-argument constructor leaves it null.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here, because getView indexes images by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.iv_image_content);
            // Caching the holder in the tag lets a recycled view skip findViewById on later calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Width and height are both set to image_size on every call, keeping each cell square even
        // in a recycled view.
        params.width = params.height = image_size;
        holder.image.setLayoutParams(params);
        Glide.with(context)
                .load(UrlHelper.DREAM_NODE_ORIGINAL_URL + images.get(position))
                .into(holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }

}
