/*
 * Keeps a pager of disc pages in step with the queue and the music player. The public calls and a
 * hand swipe all go through showPage, which moves the pager and builds the rotation animator for
 * the new disc, and through notifyMusicChanged, which tells the listener what the player must do.
 * The flags isPlaying, isStarted and isCompleted decide between PLAY and CONTINUE and whether the
 * disc turns. setMusicDataList has to run first, because the pages and the animator exist only
 * after it.
 */
package com.elsavel.dream.ui_lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The disc pager of the player screen: one disc (the song's picture in a black record) per song of
 * the queue, on the page of the song MusicPlayService is at. The current disc turns while playing.
 * It reports through IPlayInfo what the screen shows (name, singer, duration in ms, picture) and
 * what the player must do (MusicChangedStatus). While it moves to another song, paging by hand is
 * off until viewPagerScrollOn().
 */
public class MusicDiscView extends RelativeLayout {

    public interface IPlayInfo {
        /**
         * Called only when a listener is set; every notify path checks for null first.
         */
        void onMusicInfoChanged(String musicName, String musicAuthor, int duration);

        void onMusicPicChanged(String picUrl);

        void onMusicChanged(MusicChangedStatus status);
    }

    public enum MusicChangedStatus {
        /**
         * PLAY starts the current song anew, and CONTINUE resumes a started one. NEXT and LAST are
         * sent after the pager has already moved to the neighbouring page.
         */
        PLAY, PAUSE, NEXT, LAST, STOP, CONTINUE
    }

    /**
     * Set by the screen before stop() when the queue played to its end.
     */
    public boolean isCompleted = false;

    private DiscViewPager viewPager;
    /**
     * Replaced, not copied, by setMusicDataList; its indices match discViews and the pager's
     * pages.
     */
    private List<MusicListBean.MusicBean> musicDataList = new ArrayList<>();
    private List<View> discViews = new ArrayList<>();
    private ObjectAnimator discAnimator;
    private IPlayInfo playInfo;
    /**
     * Whether the disc should turn. Set by playOrPause and by every song change, cleared by pause
     * and stop.
     */
    private boolean isPlaying = false;
    /** A song was started (and not stopped) here or by the player, so playing again continues it. */
    private boolean isStarted = false;
    /** Page next() goes to; -1 means the one after the current page. */
    private int nextPos = -1;
    /** True while the pager is moved here, so the page change is not taken for a swipe. */
    private boolean isMovedByCode = false;
    /**
     * Index of the page shown, kept in step with the pager by showPage.
     */
    private int currentPage = 0;

    public MusicDiscView(Context context) {
        this(context, null);
    }

    public MusicDiscView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new DiscViewPager(context);
        viewPager.setAdapter(new DiscAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setCurrentItem without smooth scroll reports the selection synchronously inside
                // showPage, and ignoring it here keeps moves made by code from being announced as
                // swipes.
                if (isMovedByCode) {
                    return;
                }
                // A swipe by hand: one song on or back.
                int last = currentPage;
                showPage(position);
                // Compared with the page before the swipe: page 3 after page 2 sends NEXT, page 1
                // after page 2 sends LAST.
                notifyMusicChanged(position > last ? MusicChangedStatus.NEXT : MusicChangedStatus.LAST);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayInfoListener(IPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    /**
     * Shows the queue, on the page of the player's current song (the first one when none), and
     * reports that song.
     */
    public void setMusicDataList(List<MusicListBean.MusicBean> musicDataList) {
        // A null list becomes an empty one, which leaves the pager with no pages.
        this.musicDataList = musicDataList == null ? new ArrayList<MusicListBean.MusicBean>() : musicDataList;
        // One page per song is built ahead of time; the adapter only attaches and detaches these
        // views.
        discViews.clear();
        for (MusicListBean.MusicBean musicBean : this.musicDataList) {
            discViews.add(createDiscView(musicBean));
        }
        // The adapter answers POSITION_NONE for every page, so all pages are rebuilt from the new
        // discViews.
        viewPager.getAdapter().notifyDataSetChanged();
        int pos = MusicPlayService.getCurrentPos();
        // A player position outside the new list, such as -1 or 5 in a three-song list, falls back
        // to the first page.
        if (pos < 0 || pos >= this.musicDataList.size()) {
            pos = 0;
        }
        isPlaying = false;
        // True only when the player has a song (qqMusicId set) and is not playing it, so the first
        // playOrPause sends CONTINUE instead of PLAY.
        isStarted = MusicPlayService.qqMusicId != null && !MusicPlayService.isPlaying;
        showPage(pos);
        // Reports the song's details without any MusicChangedStatus, so the player is not told to
        // act.
        notifyMusicInfo(pos);
    }

    /**
     * Pauses a playing song; otherwise plays: CONTINUE for a started song, PLAY for a new start.
     */
    public void playOrPause() {
        if (isPlaying) {
            isPlaying = false;
            if (discAnimator != null) {
                // pause keeps the angle, so playing again resumes the turn where it stopped.
                discAnimator.pause();
            }
            notifyMusicChanged(MusicChangedStatus.PAUSE);
        } else {
            // A finished queue (isCompleted) restarts with PLAY even though a song was started.
            boolean resume = isStarted && !isCompleted;
            isPlaying = true;
            isStarted = true;
            isCompleted = false;
            playDiscAnimation();
            notifyMusicChanged(resume ? MusicChangedStatus.CONTINUE : MusicChangedStatus.PLAY);
        }
    }

    /**
     * The page the following next() goes to (the player's new position).
     */
    public void setNextPos(int nextPos) {
        this.nextPos = nextPos;
    }

    public void next() {
        // With nextPos unset, page 2 goes to page 3; after setNextPos(0) it goes to page 0. The
        // value is used once and cleared, even when the target is out of range.
        int target = nextPos == -1 ? currentPage + 1 : nextPos;
        nextPos = -1;
        // Past the last page or before the first, nothing moves and no status is sent.
        if (target < 0 || target >= musicDataList.size()) {
            return;
        }
        showPage(target);
        if (target == MusicPlayService.getCurrentPos() && MusicPlayService.isPlaying) {
            // A song ended and another screen has already started the one the player moved on
            // to: the disc only follows, so the player does not move on a second time.
            onSongChanged();
            return;
        }
        notifyMusicChanged(MusicChangedStatus.NEXT);
    }

    public void last() {
        // There is no wrap-around: on page 0, last() does nothing.
        int target = currentPage - 1;
        if (target < 0 || target >= musicDataList.size()) {
            return;
        }
        showPage(target);
        notifyMusicChanged(MusicChangedStatus.LAST);
    }

    public void stop() {
        // Clearing isStarted makes the next playOrPause send PLAY, and the disc is set back
        // upright.
        isPlaying = false;
        isStarted = false;
        stopDiscAnimation();
        notifyMusicChanged(MusicChangedStatus.STOP);
    }

    /**
     * Paging by hand on again, once the player has started the new song.
     */
    public void viewPagerScrollOn() {
        // notifyMusicChanged turns paging off for every NEXT and LAST, so without this call the
        // pager stays locked.
        viewPager.scrollable = true;
    }

    /**
     * Puts the pager on position and makes its disc the current one, turning if a song plays.
     */
    private void showPage(int position) {
        // The old disc is stopped and reset before the page changes, since the animator still
        // targets it.
        stopDiscAnimation();
        currentPage = position;
        isMovedByCode = true;
        // Without smooth scroll, the page change and the onPageSelected it triggers both happen
        // before isMovedByCode is cleared.
        viewPager.setCurrentItem(position, false);
        isMovedByCode = false;
        discAnimator = null;
        // An empty list leaves discAnimator null, which the other animation helpers check for.
        if (position < discViews.size()) {
            // Animates the disc frame stored as the page's tag, so the record and its picture turn
            // together. One turn from 0 to 360 degrees takes 20 s and repeats without end.
            discAnimator = ObjectAnimator.ofFloat(discViews.get(position).getTag(), "rotation", 0f, 360f);
            discAnimator.setDuration(20000);
            discAnimator.setInterpolator(new LinearInterpolator());
            discAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // When not playing, the animator is only prepared, and playDiscAnimation starts it
            // later.
            if (isPlaying) {
                discAnimator.start();
            }
        }
    }

    private void notifyMusicChanged(MusicChangedStatus status) {
        // Only song changes lock paging and count as a new song playing; PLAY, PAUSE, CONTINUE and
        // STOP go straight to the listener.
        if (status == MusicChangedStatus.NEXT || status == MusicChangedStatus.LAST) {
            // The player goes on to that song; no paging by hand until it has started.
            viewPager.scrollable = false;
            // Runs before the listener hears NEXT or LAST, so the disc is already turning and the
            // new song's details have already been reported.
            onSongChanged();
        }
        if (playInfo != null) {
            playInfo.onMusicChanged(status);
        }
    }

    /**
     * The song of the current page is the one playing now.
     */
    private void onSongChanged() {
        // A song change always means playing, even if the previous song was paused.
        isPlaying = true;
        isStarted = true;
        isCompleted = false;
        playDiscAnimation();
        notifyMusicInfo(currentPage);
    }

    private void notifyMusicInfo(int position) {
        if (playInfo == null || position < 0 || position >= musicDataList.size()) {
            return;
        }
        MusicListBean.MusicBean musicBean = musicDataList.get(position);
        // musicTime is in seconds; the screen's seek bar counts milliseconds.
        playInfo.onMusicInfoChanged(musicBean.getMusicName(), musicBean.getSinger(), musicBean.getMusicTime() * 1000);
        playInfo.onMusicPicChanged(musicBean.getPic());
    }

    private void playDiscAnimation() {
        if (discAnimator == null) {
            return;
        }
        // Resuming keeps the angle reached before the pause; a cancelled or never-started animator
        // starts again from 0 degrees.
        if (discAnimator.isPaused()) {
            discAnimator.resume();
        } else if (!discAnimator.isRunning()) {
            discAnimator.start();
        }
    }

    private void stopDiscAnimation() {
        // cancel stops at the current angle, so the rotation is set back to 0 to leave the disc
        // upright.
        if (discAnimator != null) {
            discAnimator.cancel();
            ((View) discAnimator.getTarget()).setRotation(0);
        }
    }

    /**
     * A black record with the song's picture in its middle.
     */
    private View createDiscView(MusicListBean.MusicBean musicBean) {
        Context context = getContext();
        // Sizes follow the screen width: on a 1080 px wide screen the record is 810 px and the
        // picture 540 px.
        int discSize = DisplayUtils.getScreenWidth(context) * 3 / 4;
        FrameLayout disc = new FrameLayout(context);
        GradientDrawable record = new GradientDrawable();
        record.setShape(GradientDrawable.OVAL);
        record.setColor(Color.BLACK);
        disc.setBackground(record);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(discSize * 2 / 3, discSize * 2 / 3, Gravity.CENTER);
        disc.addView(picture, pictureParams);
        // Glide loads the picture asynchronously, so the disc stays black until the picture
        // arrives.
        Glide.with(context).load(musicBean.getPic()).into(picture);
        FrameLayout page = new FrameLayout(context);
        page.addView(disc, new FrameLayout.LayoutParams(discSize, discSize, Gravity.CENTER));
        // The tag holds the disc, so showPage can rotate it without searching the page's children.
        page.setTag(disc);
        return page;
    }

    private class DiscAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return discViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = discViews.get(position);
            // A page view may still be attached from an earlier pass, and a view can have only one
            // parent, so it is detached first.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes notifyDataSetChanged drop and re-add every page, since the views are replaced
            // as a whole.
            return POSITION_NONE;
        }
    }

    /**
     * A ViewPager whose paging by hand can be turned off.
     */
    private static class DiscViewPager extends ViewPager {
        boolean scrollable = true;

        DiscViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With scrollable false, the pager neither intercepts nor handles touches, so a swipe
            // cannot change the page; setCurrentItem from code still works.
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
