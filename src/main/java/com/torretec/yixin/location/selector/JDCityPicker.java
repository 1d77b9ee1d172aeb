/*
 * Builds a half-screen, focusable pop-up whose single list shows one level at a time. The
 * constructor loads the whole region tree from the asset file once. depth records the level shown
 * (0 province, 1 city, 2 district), and province and city hold the picks made so far, so show can
 * rebuild the list and title for any level. A district tap passes all three names to the listener
 * and closes the pop-up.
 */
package com.torretec.yixin.location.selector;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up that picks a province, then a city, then a district from assets/jdcity.json; tapping the
 * title goes back one step.
 */
public class JDCityPicker extends PopupWindow {

    public interface onCitySelect {
        void onSelect(String province, String city, String district);
    }

    /**
     * Mirrors the JSON: a province has a name and a city list, and a city has a name and an area
     * list of district names.
     */
    private static class Region {
        String name;
        List<Region> city;
        List<String> area;
    }

    private final Activity activity;
    private final TextView title;
    private final ListView list;
    private final List<Region> provinces;
    private Region province;
    private Region city;
    private int depth;

    public JDCityPicker(Activity activity, onCitySelect listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_jdcity, null), ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // The asset is read on the calling thread; a read failure becomes an
        // IllegalStateException, so construction fails.
        try (Reader reader = new InputStreamReader(activity.getAssets().open("jdcity.json"), StandardCharsets.UTF_8)) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Region>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        title = getContentView().findViewById(R.id.jdcity_title);
        list = getContentView().findViewById(R.id.jdcity_list);
        // Goes back one level, clamped at 0; on the province list a title tap just redraws it.
        title.setOnClickListener(v -> show(Math.max(0, depth - 1)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (depth == 0) {
                province = provinces.get(position);
                show(1);
            } else if (depth == 1) {
                // Relies on province having been set at depth 0. Depth 1 is reached only through
                // that branch or by a title tap from depth 2.
                city = province.city.get(position);
                show(2);
            } else {
                listener.onSelect(province.name, city.name, city.area.get(position));
                dismiss();
            }
        });
        show(0);
    }

    private void show(int depth) {
        this.depth = depth;
        List<String> names = new ArrayList<>();
        if (depth == 2) {
            names.addAll(city.area);
        } else {
            for (Region r : depth == 0 ? provinces : province.city) {
                names.add(r.name);
            }
        }
        String select = activity.getString(R.string.jdcity_select);
        // The title names the path picked so far; at depth 2 it reads the province, the city and
        // then the select prompt.
        title.setText(depth == 0 ? select : depth == 1 ? province.name + " " + select : province.name + " " + city.name + " " + select);
        // A new adapter for each level replaces the old list contents.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
