/*
 * Drives the dream editor, the record composer and the first-time angel hints, reached from the
 * dream tab or started directly, against the test store. Each flow starts a screen, catches the
 * intent it launches with nextStarted, starts that screen with start, then hands its result back
 * with returnResult, so activity-result round trips run end to end. Checks read the store
 * afterwards, through newest under the store lock. The PlaceNames shadow replaces the device
 * geocoder for the whole class, so choosing a location always yields the same city whatever the
 * position.
 */
package com.elsavel.dream;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.UserDreamBean;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.AddDreamActivity;
import com.elsavel.dream.view.activity.AngelHintActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.RecordActivity;
import com.elsavel.dream.view.activity.SelectLocationActivity;
import com.elsavel.dream.view.activity.SortByActivity;
import com.elsavel.dream.view.activity.WhoWatchActivity;
import com.elsavel.dream.view.fragment.NewDreamFragment;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D3 dream editor, D4 new record, D7 first-time hints, reached from the dream page (MainActivity's dream tab)
 * and run against the backend stand-in.
 */
@Config(shadows = EditorTest.PlaceNames.class)
public class EditorTest extends AppTest {

    /** The device's geocoder: turns any position into one city. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        /**
         * Ignores the coordinates and maxResults and returns a single Address whose locality is
         * the city the record test expects.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void addEditAndDeleteDreamFromDreamPage() {
        Store.User me = login();
        store.addDream(me.userId, "old dream", Store.EVERYONE);
        MainActivity main = start(MainActivity.class, new Intent());
        NewDreamFragment page = dreamPage(main);
        waitUntil(() -> "old dream".equals(dreamText(page)));

        // add: text, text colour, background colour, visibility
        click(header(page).findViewById(R.id.iv_add_dream));
        Intent open = nextStarted(main);
        // A new dream opens the editor with no dreamBean extra; editing the shown dream passes
        // one.
        assertNull(open.getSerializableExtra("dreamBean"));
        AddDreamActivity add = start(AddDreamActivity.class, open);
        add.etDream.setText("learn to sail");
        // The first swatch of the second text-colour row and the second background swatch give the
        // colour strings checked after saving.
        click(((ViewGroup) add.findViewById(R.id.layout_text_color2)).getChildAt(0));
        click(((ViewGroup) add.findViewById(R.id.layout_bg_color)).getChildAt(1));
        chooseWhoWatch(add, R.id.rl_fans_selected);
        click(add.findViewById(R.id.iv_save));
        // The editor finishes only after the save reply, so the store is read after this wait.
        waitUntil(add::isFinishing);
        Store.Dream made = newest(store.dreams);
        assertEquals("learn to sail", made.dream);
        assertEquals("#de9393", made.androidFontColour);
        assertEquals("#74a874", made.androidBackground);
        assertEquals(Store.FANS, made.isPublic);
        // Delivers the editor's result to MainActivity for the intent that opened it, which puts
        // the new dream on the page.
        returnResult(main, open, add);
        assertEquals("learn to sail", dreamText(page));

        // edit the dream now shown
        click(header(page).findViewById(R.id.tv_dream_content));
        open = nextStarted(main);
        AddDreamActivity edit = start(AddDreamActivity.class, open);
        assertEquals("learn to sail", edit.etDream.getText().toString());
        edit.etDream.setText("learn to sail alone");
        click(edit.findViewById(R.id.iv_save));
        waitUntil(edit::isFinishing);
        assertEquals("learn to sail alone", made.dream);
        // Changing only the text keeps the visibility set at creation.
        assertEquals(Store.FANS, made.isPublic);
        returnResult(main, open, edit);
        assertEquals("learn to sail alone", dreamText(page));

        // delete it from the strip: long press, the delete mark, confirm; the remaining dream is shown
        RecyclerView strip = header(page).findViewById(R.id.recycler_dreams);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Position 0 is the newest dream, the one just added and edited.
        View item = strip.findViewHolderForAdapterPosition(0).itemView;
        item.findViewById(R.id.layout_item).performLongClick();
        click(item.findViewById(R.id.iv_delete_dream));
        confirmPopup(true);
        waitUntil(() -> made.deleted);
        // With it deleted, the page falls back to the one dream left.
        waitUntil(() -> "old dream".equals(dreamText(page)));
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    /** D3: save tapped while the keyboard still shows: the editor closes with the saved dream. */
    @Test
    public void dreamSavedWithTheKeyboardUpClosesTheEditor() {
        login();
        AddDreamActivity add = start(AddDreamActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddDreamActivity.class));
        add.etDream.setText("learn to sail");
        // Sets the private field directly, so the save runs on the branch taken while the keyboard
        // is reported shown.
        ReflectionHelpers.setField(add, "keyboardIsShowing", true); // as KeyBoardManager reports a shown keyboard
        click(add.findViewById(R.id.iv_save));
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result carries the saved bean under dreamBean with RESULT_OK, as the dream page
        // expects.
        assertEquals("learn to sail", ((UserDreamBean) shadowOf(add).getResultIntent().getSerializableExtra("dreamBean")).getDream());
    }

    @Test
    public void finishedDreamIsReadOnly() {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "run a marathon", Store.EVERYONE);
        MainActivity main = start(MainActivity.class, new Intent());
        NewDreamFragment page = dreamPage(main);
        waitUntil(() -> "run a marathon".equals(dreamText(page)));
        View header = header(page);
        // An unfinished dream's text is clickable and opens the editor.
        assertTrue(header.findViewById(R.id.tv_dream_content).isClickable());

        click(header.findViewById(R.id.tv_dream_content));
        Intent open = nextStarted(main);
        AddDreamActivity editor = start(AddDreamActivity.class, open);
        // The status row opens a dialog; its confirm marks the dream finished, stored as status 1.
        click(editor.findViewById(R.id.ll_dream_status));
        Dialog winnie = ShadowDialog.getLatestDialog();
        click(winnie.findViewById(R.id.tv_sure));
        waitUntil(editor::isFinishing);
        assertEquals(1, dream.status);
        returnResult(main, open, editor);

        // neither the text nor a new record can be opened any more; the medal shows
        assertFalse(header.findViewById(R.id.tv_dream_content).isClickable());
        assertFalse(header.findViewById(R.id.layout_add_node).isClickable());
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_medal).getVisibility());
    }

    @Test
    public void publishRecordWithImageCategoryVisibilityAndLocation() throws Exception {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "learn piano", Store.EVERYONE);
        // Camera and both location rights are granted up front, so no permission request stops the
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A network provider with a last known position gives the location screen a fix;
        // PlaceNames ignores its values.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainActivity main = start(MainActivity.class, new Intent());
        NewDreamFragment page = dreamPage(main);
        waitUntil(() -> "learn piano".equals(dreamText(page)));

        click(header(page).findViewById(R.id.layout_add_node));
        Intent open = nextStarted(main);
        RecordActivity record = start(RecordActivity.class, open);
        ((EditText) record.findViewById(R.id.et_content)).setText("first lesson");
        File picked = png();
        pickImage(record, picked);
        ViewGroup images = record.findViewById(R.id.container_image);
        assertEquals(1, images.getChildCount());
        RecyclerView categories = record.findViewById(R.id.recycler_sort);
        // The category name is read before the tap so the stored value can be compared with it.
        String category = sortAt(categories, 2);
        click(categories.findViewHolderForAdapterPosition(2).itemView);
        // The friends row maps to Store.FRIENDS on the record.
        chooseWhoWatch(record, R.id.rl_friend_selected);

        click(record.findViewById(R.id.ll_location));
        Intent where = nextStarted(record);
        SelectLocationActivity places = start(SelectLocationActivity.class, where);
        ListView list = places.findViewById(R.id.lv_location);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Taps the first entry, the city PlaceNames supplies.
        shadowOf(list).performItemClick(0);
        returnResult(record, where, places);
        assertEquals("杭州市", ((TextView) record.findViewById(R.id.tv_position)).getText().toString());

        click(record.findViewById(R.id.tv_publish));
        waitUntil(record::isFinishing);
        Store.Node node = newest(store.nodes);
        assertEquals(dream.userDreamId, node.userDreamId);
        assertEquals("first lesson", node.content);
        assertEquals(category, node.category);
        assertEquals(Store.FRIENDS, node.isPublic);
        assertEquals("杭州市", node.location);
        assertEquals(1, node.images.size());
        // The uploaded image must match the picked file byte for byte, read back from the store's
        // image area.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), store.image("image", node.images.get(0)));

        // the dream page shows the new record first
        returnResult(main, open, record);
        @SuppressWarnings("unchecked")
        List<DreamNodeBean.DataBean.DreamBean> rows = ((BaseQuickAdapter<DreamNodeBean.DataBean.DreamBean, ?>) page.nodeRecycler.getAdapter()).getData();
        assertEquals("first lesson", rows.get(0).getContent());
    }

    @Test
    public void recordWithoutTextOrImageIsRefused() {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "write a novel", Store.EVERYONE);
        RecordActivity record = start(RecordActivity.class, recordIntent(dream));
        ((EditText) record.findViewById(R.id.et_content)).setText("   ");
        click(record.findViewById(R.id.tv_publish));
        assertEquals(record.getString(R.string.content_is_null), lastToast());
        assertFalse(record.isFinishing());
        assertFalse(requested("POST /dream/add"));
    }

    @Test
    public void draftIsKeptAndRestored() throws Exception {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "grow tomatoes", Store.EVERYONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecordActivity record = start(RecordActivity.class, recordIntent(dream));
        ((EditText) record.findViewById(R.id.et_content)).setText("seeds are in");
        pickImage(record, png());
        // Going back with content asks whether to keep a draft in a popup.
        click(record.findViewById(R.id.iv_music_back));
        confirmPopup(true); // save the draft
        // The screen finishes right after the confirm tap, without waiting on the server.
        assertTrue(record.isFinishing());

        RecordActivity again = start(RecordActivity.class, recordIntent(dream));
        // A new composer for the same dream restores the draft text and image.
        assertEquals("seeds are in", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.container_image)).getChildCount());

        click(again.findViewById(R.id.iv_music_back));
        confirmPopup(false); // leave without keeping it
        RecordActivity third = start(RecordActivity.class, recordIntent(dream));
        // Declining the popup dropped the draft, so the third composer opens empty.
        assertEquals("", ((EditText) third.findViewById(R.id.et_content)).getText().toString());
        assertEquals(0, ((ViewGroup) third.findViewById(R.id.container_image)).getChildCount());
    }

    @Test
    public void pickedCategoriesComeBackInTheOrderShown() {
        login();
        // Removing the all entry from the cached names makes index i here match grid position i.
        List<String> names = Hawk.get("sortNames");
        names.remove("全部");
        AddDreamActivity editor = start(AddDreamActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddDreamActivity.class));
        RecyclerView strip = editor.findViewById(R.id.recycler_sort);

        Intent pick = openPicker(editor);
        SortByActivity sorts = start(SortByActivity.class, pick);
        GridView grid = sorts.findViewById(R.id.grid_sort);
        // Taps position 4 and then 1; the strip must lead with them in that tap order.
        shadowOf(grid).performItemClick(4);
        shadowOf(grid).performItemClick(1);
        click(sorts.findViewById(R.id.tv_sure));
        returnResult(editor, pick, sorts);
        // the strip leads with the picks, in the order they were tapped
        assertEquals(names.get(4), sortAt(strip, 0));
        assertEquals(names.get(1), sortAt(strip, 1));

        // opened again, the picker marks the same two categories, whatever their place in the strip
        pick = openPicker(editor);
        sorts = start(SortByActivity.class, pick);
        grid = sorts.findViewById(R.id.grid_sort);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView mark = grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_selecetd);
            // Only the two picked cells may show the selected drawable, compared by resource id.
            int expected = i == 4 || i == 1 ? R.drawable.selection_one : R.drawable.unselected_one;
            assertEquals(names.get(i), expected, shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        click(sorts.findViewById(R.id.tv_sure));
        returnResult(editor, pick, sorts);

        editor.etDream.setText("bake bread");
        click(editor.findViewById(R.id.iv_save));
        waitUntil(editor::isFinishing);
        // The saved category joins the picks with a single space, in tap order.
        assertEquals(names.get(4) + " " + names.get(1), newest(store.dreams).category);
    }

    @Test
    public void angelHintShownOnceForDreamAndOnceForRecord() {
        Store.User me = login();
        // Clearing both flags makes each hint due again.
        Hawk.delete("have_show_dream_hint");
        Hawk.delete("have_show_node_hint");
        Store.Dream dream = store.addDream(me.userId, "climb a mountain", Store.EVERYONE);
        Intent editorIntent = new Intent(RuntimeEnvironment.getApplication(), AddDreamActivity.class);

        seeHintOnce(start(AddDreamActivity.class, editorIntent), R.string.editor_angel_hint_dream);
        // The second editor start launches nothing, because the dream hint was already shown.
        assertNull(nextStarted(start(AddDreamActivity.class, editorIntent)));
        seeHintOnce(start(RecordActivity.class, recordIntent(dream)), R.string.editor_angel_hint_node);
        assertNull(nextStarted(start(RecordActivity.class, recordIntent(dream))));
    }

    private void seeHintOnce(Activity screen, int text) {
        // The hint must be the first screen the given activity starts.
        Intent intent = nextStarted(screen);
        assertEquals(AngelHintActivity.class.getName(), intent.getComponent().getClassName());
        AngelHintActivity hint = start(AngelHintActivity.class, intent);
        assertEquals(hint.getString(text), ((TextView) hint.findViewById(R.id.tv_hint)).getText().toString());
        // A tap on the hint layout closes it.
        click(hint.findViewById(R.id.layout_hint));
        assertTrue(hint.isFinishing());
    }

    /** The entry the stand-in stored last. */
    private <T> T newest(Map<Long, T> entries) {
        // Returns the last value in the map's iteration order, which is the newest only as far as
        // the map iterates in insertion order; null when it is empty.
        synchronized (store) {
            T last = null;
            for (T t : entries.values()) {
                last = t;
            }
            return last;
        }
    }

    private static Intent recordIntent(Store.Dream dream) {
        // The dreamId extra carries the dream's userDreamId.
        return new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("dreamId", dream.userDreamId);
    }

    private static void chooseWhoWatch(Activity screen, int row) {
        // Opens the visibility screen, taps the given row, confirms, and returns its result to the
        // calling screen.
        click(screen.findViewById(R.id.ll_who_watch));
        Intent intent = nextStarted(screen);
        WhoWatchActivity who = start(WhoWatchActivity.class, intent);
        click(who.findViewById(row));
        click(who.findViewById(R.id.iv_sure));
        returnResult(screen, intent, who);
    }

    private static Intent openPicker(Activity screen) {
        // The picker is opened with isAddDream set to 1.
        click(screen.findViewById(R.id.iv_sort_seq));
        Intent intent = nextStarted(screen);
        assertEquals(1, intent.getIntExtra("isAddDream", 0));
        return intent;
    }

    /** The image picker answers with the picked file's path in Matisse's result extra. */
    private static void pickImage(RecordActivity record, File image) {
        click(record.findViewById(R.id.iv_add));
        ShadowActivity.IntentForResult picker = shadowOf(record).getNextStartedActivityForResult();
        // The result below is delivered for this same request code, so the composer treats it as
        // its own picker answer.
        assertEquals(4097, picker.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getAbsolutePath());
        shadowOf(record).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        // Idles the main looper so the image view is added before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps confirm or cancel in the popup question last shown. */
    private static void confirmPopup(boolean confirm) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(confirm ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel));
        // Idles the main looper so the popup's action has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 1x1 PNG in the app's files dir. */
    private static File png() throws Exception {
        // Always the same file name, so each call overwrites the last picked image.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        return file;
    }
}
