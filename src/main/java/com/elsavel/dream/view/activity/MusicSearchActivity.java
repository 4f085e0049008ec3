/*
 * Music search input screen. initView reads the mode and fills the chip row from the keyword
 * history stored in Hawk, and both the editor's search action and a chip tap go through search().
 * search() saves the keyword, redraws the chips and then opens the results screen, either for a
 * result in pick mode or by replacing this screen. ButterKnife binds the fields and routes the
 * clicks of five views to onViewClicked.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Music search input: the last six keywords as chips (Hawk "music_search_history", newest first)
 * and a search box. A search opens MusicSearchResultActivity with "keyword" and "isAddDream". In
 * pick mode (isAddDream 1) the results are opened for result 340 and a pick there ends this
 * screen with RESULT_OK too.
 */
public class MusicSearchActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_back_music_search)
    ImageView iv_back_music_search;
    @BindView(R.id.et_music_search)
    EditText et_music_search;
    @BindView(R.id.iv_music_clear)
    ImageView iv_music_clear;
    @BindView(R.id.tv_music_quit_search)
    TextView tv_music_quit_search;
    @BindView(R.id.tv_music_delete_all)
    TextView tv_music_delete_all;
    @BindView(R.id.fl_music_record)
    FlexboxLayout fl_music_record;

    /**
     * Only a result coming back under this code ends the screen in onActivityResult.
     */
    private static final int REQUEST_RESULT = 340;
    /**
     * Caps the stored history; older keywords are cut in saveKeywords.
     */
    private static final int MAX_HISTORY = 6;

    private int isAddDream;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_search;
    }

    @Override
    protected void initView() {
        isAddDream = getIntent().getIntExtra("isAddDream", 0);
        initSearchHistory();
        // The keyboard comes up as soon as the screen opens, so the user can type at once.
        KeyBoardManager.popSoftKeyboard(et_music_search, true);
    }

    @Override
    protected void initListener() {
        et_music_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE, not GONE, so the search box keeps its width when the clear button
                // hides.
                iv_music_clear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        et_music_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL covers the enter key of a hardware keyboard as well as the soft
                // keyboard's search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // Trimmed, so a keyword of only spaces counts as empty and is never saved.
                    String keyword = et_music_search.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.show(MusicSearchActivity.this, getString(R.string.search_key_can_not_empty));
                        // Returning false leaves the key event to the editor's default handling.
                        return false;
                    }
                    search(keyword);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void search(String keyword) {
        // Saving and redrawing first means that, in pick mode, returning from the results shows
        // this keyword as the first chip.
        saveKeywords(keyword);
        initSearchHistory();
        KeyBoardManager.popSoftKeyboard(et_music_search, false);
        Intent intent = new Intent(this, MusicSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("isAddDream", isAddDream);
        if (isAddDream == 1) {
            startActivityForResult(intent, REQUEST_RESULT);
        } else {
            // The results screen's own search box opens a new search screen.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Newest first, no duplicates, at most six.
     */
    private void saveKeywords(String keyword) {
        // Example: with history [a, b, c, d, e, f], searching "c" gives [c, a, b, d, e, f] and
        // searching "g" gives [g, a, b, c, d, e] once f is cut.
        List<String> keywords = Hawk.get("music_search_history", new ArrayList<String>());
        // Removes an equal string, so searching a stored keyword moves it to the front instead of
        // adding it twice.
        keywords.remove(keyword);
        keywords.add(0, keyword);
        while (keywords.size() > MAX_HISTORY) {
            keywords.remove(keywords.size() - 1);
        }
        Hawk.put("music_search_history", keywords);
    }

    private void initSearchHistory() {
        // Cleared first, since this also runs after each search and would otherwise repeat every
        // chip.
        fl_music_record.removeAllViews();
        List<String> keywords = Hawk.get("music_search_history", new ArrayList<String>());
        for (String keyword : keywords) {
            fl_music_record.addView(createTextItem(keyword));
        }
    }

    /**
     * A history chip; a tap searches its keyword again.
     */
    private TextView createTextItem(final String keyword) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 13 dp to the right and 10 dp below separate the chips as the flex row wraps.
        tvLp.setMargins(0, 0, DisplayUtils.dp2px(this, 13), DisplayUtils.dp2px(this, 10));
        tv.setLayoutParams(tvLp);
        tv.setBackgroundResource(R.drawable.search_keywords_bg);
        tv.setGravity(Gravity.CENTER);
        int tvPadding = DisplayUtils.dp2px(this, 13);
        int tvPaddingV = DisplayUtils.dp2px(this, 7);
        tv.setPadding(tvPadding, tvPaddingV, tvPadding, tvPaddingV);
        tv.setTextColor(getResources().getColor(R.color.colorTextDark));
        tv.setTextSize(13f);
        tv.setText(keyword);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_music_search.setText(keyword);
                // Puts the cursor at the end of the filled-in text.
                et_music_search.setSelection(keyword.length());
                // Searching again also moves this keyword to the front of the history.
                search(keyword);
            }
        });
        return tv;
    }

    @OnClick({R.id.iv_back_music_search, R.id.et_music_search, R.id.iv_music_clear, R.id.tv_music_quit_search, R.id.tv_music_delete_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_music_search:
            case R.id.tv_music_quit_search:
                KeyBoardManager.popSoftKeyboard(et_music_search, false);
                finish();
                break;
            case R.id.iv_music_clear:
                et_music_search.setText("");
                // The keyboard is reopened so the user can type a new keyword straight after
                // clearing.
                KeyBoardManager.popSoftKeyboard(et_music_search, true);
                break;
            case R.id.tv_music_delete_all:
                // Once the key is deleted, the next Hawk.get falls back to an empty list, so
                // saving starts a new history.
                Hawk.delete("music_search_history");
                fl_music_record.removeAllViews();
                break;
            case R.id.et_music_search:
                // Tapping the box brings the keyboard back if it was dismissed.
                KeyBoardManager.popSoftKeyboard(et_music_search, true);
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
