/*
 * Finds nearby place names for the user to pick from. After XXPermissions grants location,
 * LocationUtils delivers a network fix to locationListener. Only the first fix is passed to
 * findPlaces, which asks Geocoder for up to five addresses on a worker thread. It then adds their
 * de-duplicated names to places on the main thread, and that list is the adapter's backing data.
 * The list is filled only once; both a tap and "no location" end in backWith.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.LocationUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Picks the place shown with a new record. The device's network position is turned into place
 * names (city first, then fuller addresses); a tap returns the name as "location" with RESULT_OK,
 * and "no location" returns "".
 */
public class SelectLocationActivity extends BaseFragmentActivity {

    private TextView tvLocateState;
    /**
     * The adapter's backing list. It is changed only on the main thread, and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<String> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Ensures geocoding runs at most once, even if the listener is called again, so no name is
     * added twice.
     */
    private boolean located;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location;
    }

    @Override
    protected void initView() {
        tvLocateState = findViewById(R.id.tv_locate_state);
        ListView lvLocation = findViewById(R.id.lv_location);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);
        lvLocation.setAdapter(adapter);
        lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws, so the tapped row's text
                // is the one returned.
                backWith(places.get(position));
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_no_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No place is returned as an empty string, not as a missing extra.
                backWith("");
            }
        });
    }

    @Override
    protected void initData() {
        XXPermissions.with(this)
                .permission(Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // The listener stays registered until the first fix or onDestroy,
                        // whichever comes first.
                        LocationUtils.getInstance().getNetworkLocation(SelectLocationActivity.this, locationListener);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // On denial the list stays empty; the user can still pick "no location" or
                        // go back.
                        tvLocateState.setText(R.string.locate_failed);
                    }
                });
    }

    private final LocationUtils.ILocationListener locationListener = new LocationUtils.ILocationListener() {
        @Override
        public void onSuccessLocation(Location location) {
            // Only the first fix is used.
            LocationUtils.getInstance().removeLocationUpdatesListener();
            if (!located) {
                located = true;
                findPlaces(location.getLatitude(), location.getLongitude());
            }
        }
    };

    /**
     * The geocoder blocks, so it runs on its own thread; the names are shown on the main thread.
     */
    private void findPlaces(final double lat, final double lng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashSet keeps names in first-seen order and drops repeats. Two addresses
                // in the same city therefore list that city once, at the top.
                final Set<String> names = new LinkedHashSet<>();
                try {
                    List<Address> addresses = new Geocoder(SelectLocationActivity.this, Locale.getDefault())
                            .getFromLocation(lat, lng, 5);
                    for (Address address : addresses) {
                        // For each address the order is locality, then first address line, then
                        // feature name, so the first address's city leads the list.
                        addName(names, address.getLocality());
                        addName(names, address.getAddressLine(0));
                        addName(names, address.getFeatureName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        places.addAll(names);
                        adapter.notifyDataSetChanged();
                        // An empty result shows the failure text; otherwise the status line is
                        // hidden and the list shows.
                        if (places.isEmpty()) {
                            tvLocateState.setText(R.string.locate_failed);
                        } else {
                            tvLocateState.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private void addName(Set<String> names, String name) {
        // Null and empty names are skipped.
        if (!TextUtils.isEmpty(name)) {
            names.add(name);
        }
    }

    private void backWith(String location) {
        setResult(RESULT_OK, new Intent().putExtra("location", location));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates if the screen closes before a fix arrives.
        LocationUtils.getInstance().removeLocationUpdatesListener();
    }
}
