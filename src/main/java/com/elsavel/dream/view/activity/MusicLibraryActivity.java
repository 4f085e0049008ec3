/*
 * Music library screen with two MusicLibFragment tabs in a ViewPager and a search entry. The int
 * extra "isAddDream" is read once in initView and passed on to both fragments and to the search
 * screen. In pick mode the search screen is started for a result, and a RESULT_OK from it ends
 * this screen with RESULT_OK as well.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.view.fragment.MusicLibFragment;

/**
 * 音乐库: the recent list (type 0) and the user's liked list (type 1) in two tabs, and a search
 * box leading to MusicSearchActivity. With "isAddDream" 1 it picks a song for a record: the
 * picked song is left in Hawk "choose_music" and the screen ends with RESULT_OK.
 */
public class MusicLibraryActivity extends BaseFragmentActivity {

    /** Request code of the search screen in pick mode, as MusicSearchResultActivity uses it. */
    private static final int REQUEST_SEARCH = 340;

    /**
     * 1 means pick mode; any other value, including a missing extra (0), means browsing.
     */
    private int isAddDream;
    private Fragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_library;
    }

    @Override
    protected void initView() {
        isAddDream = getIntent().getIntExtra("isAddDream", 0);
        ((TextView) findViewById(R.id.tv_music_title)).setText(isAddDream == 1 ? R.string.music_choose_title : R.string.music_lib_title);
        // Both tabs are built up front with the same mode; the first argument is the list type and
        // the last is passed as -1.
        fragments = new Fragment[]{MusicLibFragment.getInstance(0, isAddDream, -1),
                MusicLibFragment.getInstance(1, isAddDream, -1)};
        // Titles are matched to pages by position, so the array needs at least as many entries as
        // fragments.
        final String[] titles = getResources().getStringArray(R.array.music_lib_tab_title);
        ViewPager vpMusicLib = findViewById(R.id.vp_musiclib);
        vpMusicLib.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above rather than new ones, so getCount and getItem
                // stay in step with the array.
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_musiclib)).setupWithViewPager(vpMusicLib);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_music_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_music_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicLibraryActivity.this, MusicSearchActivity.class);
                intent.putExtra("isAddDream", isAddDream);
                // Only pick mode waits for a result; in browse mode the search screen just opens
                // on top.
                if (isAddDream == 1) {
                    startActivityForResult(intent, REQUEST_SEARCH);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A song picked in the search results ends the picker too.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
            // No data is attached: the picked song is left in Hawk by the screens that pick it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
