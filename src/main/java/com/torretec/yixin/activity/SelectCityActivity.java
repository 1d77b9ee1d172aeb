/*
 * Lists the cities from a string array and stores the chosen one under location1, or an empty
 * string when the user picks the located city, then finishes with result code 1002. The current
 * location shown comes from the launching intent's location extra.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torretec.yixin.R;
import com.torretec.yixin.utils.ShareUtils;

/**
 * 选择城市：选中的城市写入location1，使用定位城市则清空location1
 */
public class SelectCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_select_city);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.select_city_title);
        ((TextView) findViewById(R.id.tv_location)).setText(getIntent().getStringExtra("location"));
        String[] cities = getResources().getStringArray(R.array.select_cities);
        ListView lv_city = findViewById(R.id.lv_city);
        lv_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        lv_city.setOnItemClickListener((parent, view, position, id) -> select(cities[position]));
        findViewById(R.id.tv_use_location).setOnClickListener(v -> select(""));
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
    }

    private void select(String city) {
        // The city is stored before finishing, so the caller can read location1 when the result
        // arrives.
        ShareUtils.putProperty(getApplicationContext(), "location1", city);
        setResult(1002);
        finish();
    }
}
