/*
 * A grid adapter for sort categories that reads a name list and a name-to-drawable map from Hawk.
 * It uses the watch keys when whichSort is 1 and the default keys otherwise. getView shows each
 * name with its image and, in add mode, a selected or unselected marker taken from the positions
 * in selectedList. onItemMoved reorders sortNames while the grid is dragged. Because sortNames is
 * static, that order is shared by every instance.
 */
package com.elsavel.dream.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SortByAdapter extends BaseAdapter implements OnItemMovedListener {
    /**
     * Static and replaced by each constructor call, so the most recently constructed adapter
     * decides the list that every instance shows and reorders.
     */
    public static List<String> sortNames ; // 类型名字切换时候修改
    private Map<String,Integer> sortImages;
    private Context context;
    private int whichSort = 0; //watch页面调用则传1
    private int isAddDream = 0; // 从添加记事界面点击为1
    private List<Integer> selectedList = new ArrayList<>();


    public SortByAdapter(){

    }
    public SortByAdapter(Context context, int whichSort) {
        this.context = context;
        this.whichSort = whichSort;
        if (whichSort == 1) {
            sortImages = Hawk.get("watchSortImages");
            sortNames = Hawk.get("watchSortName");
        }else {
            sortImages = Hawk.get("sortImages");
            sortNames = Hawk.get("sortNames");
        }
    }


    public void setIsAddDream(int isAddDream) {
        this.isAddDream = isAddDream;
        // Add mode removes "全部" from the shared static list itself, not from a copy. If the entry
        // is absent, remove does nothing.
        if (isAddDream == 1){
            sortNames.remove("全部");
        }
    }

    public void setSelectedList(List<Integer> selectedList) {
        this.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        return sortNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
            viewHolder = new ViewHolder();
            viewHolder.sortImage = convertView.findViewById(R.id.iv_sort_Image);
            viewHolder.sortName = convertView.findViewById(R.id.tv_sort_name);
            viewHolder.selectedImage = convertView.findViewById(R.id.iv_selecetd);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (isAddDream == 1) {
            viewHolder.selectedImage.setVisibility(View.VISIBLE);
            // selectedList holds positions, not names, so a selection follows the slot if the
            // items are reordered.
            if (selectedList.indexOf(position) >=0) {
                viewHolder.selectedImage.setImageResource(R.drawable.selection_one);
            }else {
                viewHolder.selectedImage.setImageResource(R.drawable.unselected_one);
            }
        }

        // The drawable id is looked up by name, so every name in sortNames needs an entry in
        // sortImages; a missing entry unboxes null and throws.
        viewHolder.sortImage.setImageBitmap(BitmapFactory.decodeResource(GlobalApplication.getInstance().getResources(),sortImages.get(sortNames.get(position))));
        viewHolder.sortName.setText(sortNames.get(position));
        return convertView;
    }


    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Log.e("item moved", fromPosition + "  ,  " + toPosition);
        //item发生移动时该方法被调用
        //fromPosition是移动前的位置，toPosition 是移动后的位置
        //请在该回调中完成item数据移动
        String t = sortNames.remove(fromPosition);
        sortNames.add(toPosition,t);
    }

    @Override
    public boolean isFixed(int pos) {
        //返回false，表示可拖动
        //返回true,表示不可拖动
        return false;
    }

    class ViewHolder {
        ImageView sortImage;
        TextView sortName;
        ImageView selectedImage;
    }
}
