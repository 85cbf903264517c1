/*
 * Shows the SSIDs from the last Wi-Fi scan on the home tab once fine location is granted, and a
 * location prompt otherwise. onCreateView binds the views and, if the permission is already held,
 * hides the prompt and fills the list straight away; otherwise the host activity later drives the
 * public views, getWifiList and showSelfHelpTips. Those members work only after onCreateView has
 * set the view fields.
 */
package com.calrarel.poyiqi.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrarel.poyiqi.R;

import java.util.ArrayList;
import java.util.List;

public class WifiFragment extends Fragment {

    /**
     * The host activity's permission-result handling must use this same value; the tests send 111
     * literally.
     */
    public static final int REQUEST_LOCATION = 111;

    public View rb_open_location;
    public View rl_no_gps;
    private View tv_self_help_tips;
    private ListView lv_wifi;

    public static WifiFragment newInstance() {
        return new WifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi, container, false);
        rb_open_location = view.findViewById(R.id.rb_open_location);
        rl_no_gps = view.findViewById(R.id.rl_no_gps);
        tv_self_help_tips = view.findViewById(R.id.tv_self_help_tips);
        lv_wifi = view.findViewById(R.id.lv_wifi);

        // The activity gets the result under REQUEST_LOCATION and updates this fragment.
        rb_open_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            }
        });

        // Checked once per view creation; a grant made later reaches the list only when the
        // activity calls getWifiList.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            rb_open_location.setVisibility(View.GONE);
            rl_no_gps.setVisibility(View.GONE);
            getWifiList();
        }
        return view;
    }

    /**
     * Lists the SSIDs of the networks in the last Wi-Fi scan.
     */
    public List<String> getWifiList() {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> ssids = new ArrayList<>();
        // Reads whatever the most recent scan left; no scan is started here, so the list can be
        // empty.
        for (ScanResult result : wifiManager.getScanResults()) {
            ssids.add(result.SSID);
        }
        // Each call sets a new adapter, so the list shows only the latest call's SSIDs, in
        // scan-result order.
        lv_wifi.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, ssids));
        return ssids;
    }

    public void showSelfHelpTips(boolean show) {
        tv_self_help_tips.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
