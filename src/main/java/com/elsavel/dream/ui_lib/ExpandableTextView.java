/*
 * ensureViews builds the text view and the bottom row once. setText loads the saved state and
 * requests a layout. When relayout is set, onMeasure measures the text at full length, then
 * decides whether to show the toggle and cap the lines. The toggle flips collapsed, records the
 * new state and triggers the same remeasure.
 */
package com.elsavel.dream.ui_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsavel.dream.R;

/**
 * A text that shows at most MAX_COLLAPSED_LINES lines until expanded, with a line below holding a
 * time on the left and the expand/collapse toggle on the right (shown only when the text is
 * longer). The text view is the child with id expandable_text (made here when the layout has
 * none). In a list, each row's state is kept in the caller's SparseBooleanArray by position.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 5;

    private TextView textView;
    private TextView timeView;
    private TextView toggleView;
    /**
     * Defaults to collapsed, matching the default setText reads from collapsedStatus.
     */
    private boolean collapsed = true;
    /**
     * Set by setText and by the toggle so that the next onMeasure does the two-pass measure once.
     * All other layout passes measure normally with the current line cap.
     */
    private boolean relayout;
    private SparseBooleanArray collapsedStatus;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        // toggleView serves as the built marker, so the views are made at most once whichever of
        // onFinishInflate, setText or setTime runs first.
        if (toggleView != null) {
            return;
        }
        textView = findViewById(R.id.expandable_text);
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setId(R.id.expandable_text);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        timeView = new TextView(getContext());
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setTextColor(getResources().getColor(R.color.ui_secondary_text));
        bottom.addView(timeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggleView = new TextView(getContext());
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        toggleView.setTextColor(getResources().getColor(R.color.ui_accent_text));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                if (collapsedStatus != null) {
                    // Written back by position, so a recycled row gets the right state when
                    // setText reads it again for that position.
                    collapsedStatus.put(position, collapsed);
                }
                relayout = true;
                requestLayout();
            }
        });
        bottom.addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text collapsed or expanded as collapsedStatus holds for position (collapsed when
     * absent); the toggle writes the new state back there.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        ensureViews();
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // A null array makes every setText start collapsed.
        collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        textView.setText(text);
        relayout = true;
        requestLayout();
    }

    public void setTime(String time) {
        ensureViews();
        timeView.setText(time);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout || getVisibility() == GONE || textView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared before measuring, so the passes below do not repeat on the next layout.
        relayout = false;
        // Measure at full length first to learn whether the text needs the toggle.
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text, for example 3 lines, returns after one pass with the toggle hidden and no
        // line cap.
        if (textView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        // Expanded text keeps the unlimited cap. In either case the second measure below accounts
        // for the toggle text and visibility just set.
        if (collapsed) {
            textView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        toggleView.setText(collapsed ? R.string.ui_expand : R.string.ui_collapse);
        toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
