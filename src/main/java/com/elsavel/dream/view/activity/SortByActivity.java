/*
 * Shows the categories in a HandyGridView backed by SortByAdapter, which is built for whichSort
 * and told which mode is in use. In pick mode the selectedList object is handed to the adapter, so
 * a toggle shows after notifyDataSetChanged, and "done" stores that same list. In reorder mode the
 * grid keeps its default drag behaviour. onPause writes the adapter's static sortNames back to
 * Hawk.
 */
package com.elsavel.dream.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.adapter.SortByAdapter;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.huxq17.handygridview.HandyGridView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories in a grid, in two modes.
 * Reorder (no "isAddDream"): items are dragged to a new place, and on leaving the order is saved
 * where the category strips read it: Hawk "sortNames" (recommend categories), or "watchSortName"
 * when "whichSort" is 1 (watch categories).
 * Pick ("isAddDream" = 1, for a dream or a record): "全部" is left out, taps toggle categories,
 * starting from Hawk "choosedList" (indexes into "sortNames" without "全部"), and "done" puts the
 * picks, in tap order, in Hawk "chooseSort" and returns RESULT_OK.
 */
public class SortByActivity extends BaseFragmentActivity {

    /**
     * 1 selects the watch categories; the default 0, and any other value, selects the recommend
     * categories.
     */
    private int whichSort;
    /**
     * 1 turns on pick mode; any other value, including the default 0, means reorder mode.
     */
    private int isAddDream;
    private SortByAdapter adapter;
    /**
     * Shared with the adapter as the same object, so changes here show once the adapter is
     * notified.
     */
    private List<Integer> selectedList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort_by;
    }

    @Override
    protected void initView() {
        whichSort = getIntent().getIntExtra("whichSort", 0);
        isAddDream = getIntent().getIntExtra("isAddDream", 0);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvHint = findViewById(R.id.tv_sort_hint);
        HandyGridView gridView = findViewById(R.id.grid_sort);

        adapter = new SortByAdapter(this, whichSort);
        adapter.setIsAddDream(isAddDream);
        if (isAddDream == 1) {
            // Null when nothing was stored before; the selection then starts empty.
            List<Integer> choosed = Hawk.get("choosedList");
            if (choosed != null) {
                selectedList.addAll(choosed);
            }
            adapter.setSelectedList(selectedList);
            tvTitle.setText(R.string.editor_choose_sort_title);
            tvHint.setText(R.string.editor_choose_sort_hint);
            findViewById(R.id.tv_sure).setVisibility(View.VISIBLE);
            // Picks are indexes, so the order must stay as it is.
            gridView.setMode(HandyGridView.Mode.NONE);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Integer.valueOf makes this remove the value rather than the element at that
                    // index. With [3, 5], tapping 5 removes it and leaves [3]. Tapping 1 finds
                    // nothing to remove, so it is appended, giving [3, 1].
                    if (!selectedList.remove(Integer.valueOf(position))) {
                        selectedList.add(position);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            tvTitle.setText(R.string.editor_sort_title);
            tvHint.setText(R.string.editor_sort_hint);
        }
        // The adapter is attached only after the mode and the starting selection are in place.
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the list in tap order, not sorted order.
                Hawk.put("chooseSort", selectedList);
                // No extras are sent; the caller reads the picks from Hawk "chooseSort".
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isAddDream != 1) {
            // Saves on every pause, not only on close, so an order changed by dragging is kept
            // even if the screen never finishes normally.
            Hawk.put(whichSort == 1 ? "watchSortName" : "sortNames", SortByAdapter.sortNames);
        }
    }
}
