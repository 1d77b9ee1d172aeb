/*
 * Lists one child's enrolled courses, merging organ courses and teacher courses into a single
 * list. onCreate chains load twice, first for the organ course request and then for the teacher
 * course request, then calls initAdapter, so organ rows come first. Each load keeps only the rows
 * for the child id from the intent and renames server columns to the keys the adapter reads.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.MyCourseListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孩子的课程列表（机构课程与个性化课程）
 */
public class UserMyCourseListActivity extends BaseActivity {

    /**
     * Pairs of {adapter key, server column} for organ course rows.
     */
    private static final String[][] ORGAN_KEYS = {{"courseId", "course_id"}, {"courseName", "course_name"}, {"courseTecName", "course_tec_name"},
            {"courseHour", "course_hour"}, {"timeCourseBegin", "time_course_begin"}, {"timeCourseEnd", "time_course_end"},
            {"courseRoom", "course_room"}, {"timeWeek", "time_week"}, {"organName", "organ_name"}, {"orderId", "order_id"}};
    /**
     * The teacher course columns have no room entry, so teacher rows keep the default room text.
     */
    private static final String[][] TEACHER_KEYS = {{"courseId", "b_course_id"}, {"courseName", "b_course_subject"}, {"courseTecName", "teacher_name"},
            {"courseHour", "b_course_hour"}, {"timeCourseBegin", "b_course_begin_time"}, {"timeCourseEnd", "b_course_end_time"},
            {"timeWeek", "b_course_week"}, {"organName", "organ_name"}, {"orderId", "order_id"}};
    /**
     * Both loads append to this list, which initAdapter then shows.
     */
    private List<Map> dataList = new ArrayList<>();
    private String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_user_my_course_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_course_list_title);
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        ((RecyclerView) findViewById(R.id.rv_course)).setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        // The child id from the intent extras; only rows whose child_id matches it are kept.
        childId = getIntent().getExtras().getString("childId");
        // Each step starts only inside the previous success callback, which fixes the order and
        // makes initAdapter run after both loads.
        load("/courseApp/findByUserId", ORGAN_KEYS, () -> load("/teacherInfoApp/findByUserId", TEACHER_KEYS, this::initAdapter));
    }

    /**
     * 取该孩子的已报课程，键名转换为适配器所用的键
     */
    private void load(String path, String[][] keys, Runnable next) {
        // Queries by the logged-in userId; narrowing the results to one child happens on the
        // client.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + path)
                .success(response -> {
                    Result<List<Map>> result = new Gson().fromJson(response, new TypeToken<Result<List<Map>>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        for (Map row : result.getDataEntity()) {
                            // String.valueOf compares child_id as text, whatever type it was
                            // parsed into.
                            if (childId.equals(String.valueOf(row.get("child_id")))) {
                                Map<String, Object> map = new HashMap<>();
                                // The default room text is overwritten only when an organ row has
                                // a non-null course_room.
                                map.put("courseRoom", "暂无");
                                for (String[] key : keys) {
                                    // A null column is skipped, so its key is absent from the map.
                                    if (row.get(key[1]) != null) {
                                        map.put(key[0], row.get(key[1]));
                                    }
                                }
                                dataList.add(map);
                            }
                        }
                    }
                    // next runs after a success callback whatever the status. With no failure
                    // handler, a failed request stops the chain and initAdapter never runs.
                    next.run();
                })
                .build()
                .get();
    }

    public void initAdapter() {
        // The empty view shows when neither load produced a matching row.
        findViewById(R.id.emptyView).setVisibility(dataList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        ((RecyclerView) findViewById(R.id.rv_course)).setAdapter(new MyCourseListAdapter(R.layout.my_course_list_item, dataList, this));
    }
}
