// Stand-in for the Google Maps Android API v2 SupportMapFragment: a support-library Fragment whose
// view is an empty FrameLayout (no map is drawn) and which holds one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment holding a {@link GoogleMap}. It can be declared in a layout with a
 * {@code <fragment class="com.google.android.gms.maps.SupportMapFragment"/>} tag.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * @return this fragment's map, made on the first call
     */
    public final GoogleMap getMap() {
        // The real fragment can return null here before its view is made or without Google Play
        // services; this stub always gives a map.
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
