/*
 * Lists the middle-school course subjects for the user's location. onCreate restores the grade
 * status from the fragment arguments, and onCreateView inflates the layout, sets up the list, then
 * calls initData. initData chooses a location from shared preferences, requests the subjects and
 * appends them to dataList, and initAdapter then binds a SubjectListMiddleAdapter that receives
 * dataList and the grade status. The empty view is shown when the reply status is not 200.
 */
package com.torretec.yixin.fragment.fragchilds;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.SubjectListMiddleAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 初中课程fragment
 */
public class MiddleFragment extends Fragment {
    private View view;
    private String[] subjectArray;
    private GridLayoutManager manager;
    private RecyclerView rv_subject2;
    private SubjectListMiddleAdapter subjectListMiddleAdapter;
    /**
     * Shared with the adapter built in initAdapter, which reads the subjects from this list.
     */
    private List<Subject> dataList = new ArrayList<>();
    private View emptyView;//空视图
    /**
     * Passed unchanged to the adapter; it comes from the one-argument constructor and is read
     * again from the arguments in onCreate.
     */
    private String gradeStatus;

    /**
     * The system recreates the fragment through this constructor; onCreate then takes the grade
     * status back from the arguments.
     */
    public MiddleFragment() {
    }

    /**
     * The value is stored in the arguments as well as the field, so it survives when the system
     * recreates the fragment through the no-argument constructor.
     */
    public MiddleFragment(String mGradeStatus) {
        gradeStatus = mGradeStatus;
        Bundle args = new Bundle();
        args.putString("gradeStatus", mGradeStatus);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the value stored in the arguments, so after recreation the
        // grade status comes from the bundle.
        gradeStatus = getArguments().getString("gradeStatus");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_middle, container, false);
        System.out.println("------Middle----");
        initView();
        initData();
        return view;
    }

    public void initView() {
        subjectArray = getContext().getResources().getStringArray(R.array.subjects);
        rv_subject2 = (RecyclerView) view.findViewById(R.id.rv_subject2);
        emptyView = view.findViewById(R.id.emptyView);
        // A one-column vertical grid, which shows the subjects as a plain list.
        manager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        rv_subject2.setLayoutManager(manager);
    }

    public void initData() {
        String locations ;
        // location1 takes precedence; only when it is empty is location sent, so with location1
        // empty and location set, location's value becomes the locations parameter.
        if (ShareUtils.getProperty(getContext(),"location1","").isEmpty()){
            locations = ShareUtils.getProperty(getActivity(),"location","");
        }else {
            locations = ShareUtils.getProperty(getContext(),"location1","");
        }
        // Cleared before the request is sent, so the old subjects are dropped even if the request
        // fails.
        dataList.clear();
        RestClient.builder()
                .url(IpConfig.APP_ID + "/subjectApp/findAllSubjectHigh")//使用获取课程的接口
                .params("locations", locations)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //解析Json
                        Result<Subject> appListResult = new Result<>();
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // Subject objects for the data list.
                        Type type = new TypeToken<Result<Subject>>() {
                        }.getType();
                        Gson gson = new Gson();
                        Result<Subject> result = gson.fromJson(response, type);
                        Log.i("已有的课程：", result.toString());
                        if (result.getStatus().equals("200")) {//表示解析成功
                            // Each returned subject is appended in the order the server sent it.
                            for (int i = 0; i < result.getData().size(); i++) {
                                dataList.add(result.getData().get(i));
                            }
                            // The adapter is only built after the list is filled; before the first
                            // successful reply no adapter is set.
                            initAdapter();
                            // INVISIBLE hides the empty view while keeping its place in the
                            // layout.
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }


    /**
     * A new adapter over the same dataList is set on each call, replacing any previous one.
     */
    public void initAdapter() {
        subjectListMiddleAdapter = new SubjectListMiddleAdapter(getActivity(), dataList,gradeStatus);
        rv_subject2.setAdapter(subjectListMiddleAdapter);

    }

}
