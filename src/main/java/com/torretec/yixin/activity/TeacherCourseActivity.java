/*
 * Shows one teacher's profile and that teacher's course schedules, using the teacherApplyId,
 * teacherName and organName passed in the launching intent's extras. onCreate looks up the views
 * first. initData then fills in the organization name and starts two independent GET requests
 * through RestClient: one for the teacher's profile and one for the course list. The profile
 * response also supplies organId. Course taps later forward organId to TCourseTimeActivity
 * together with teacherApplyId. The course response refills dataList and builds a two-column
 * staggered adapter over it, and ItemOffsetDecoration spaces its cells.
 */
package com.torretec.yixin.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TeacherCourseListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 教师课程 页面
 */
public class TeacherCourseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_teacher_name;
    private TextView tv_teacher_id;
    private TextView tv_teacher_subject;
    private TextView tv_personal_introduce;
    private TextView tv_organ_name;
    private LinearLayout ll_fanHui;
    private CircleImageView civ_teacher_head;
    private RecyclerView rv_teacher_course_list;
    private View emptyView;
    private RelativeLayout rl_teacher_item;

    /**
     * subject holds the pieces of the teacher's subject string split on ";", and subjects holds
     * the same pieces rejoined with "、" for display.
     */
    private String[] subject;
    private String subjects;
    /**
     * Read from the intent in initData and sent with both requests and with both screens opened
     * from here.
     */
    private String teacherApplyId = null;
    private String teacherName;
    /**
     * Set only by a successful profile response, so a course tap before that response arrives
     * forwards null.
     */
    private String organId;
    private String organName;

    /**
     * Backing list for the course adapter; findTeacherSubject clears and refills it in place, and
     * child clicks read it by position.
     */
    List<TeacherCourse> dataList = new ArrayList<>();

    TeacherCourseListAdapter teacherCourseListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        this.setContentView(R.layout.activity_teacher_course);
        // initView must run before initData, because initData writes the organization name and its
        // response handlers write into the views initView looks up.
        initView();
        initData();          //初始化数据、查询教师信息
        initEvent();
    }

    public void initView(){
        tv_teacher_name= (TextView) findViewById(R.id.tv_teacher_name);
        tv_teacher_id= (TextView) findViewById(R.id.tv_teacher_id);
        tv_teacher_subject= (TextView) findViewById(R.id.tv_teacher_subject);
        tv_personal_introduce= (TextView) findViewById(R.id.tv_personal_introduce);
        ll_fanHui= (LinearLayout) findViewById(R.id.ll_fanHui);
        civ_teacher_head= (CircleImageView) findViewById(R.id.civ_teacher_head);
        rv_teacher_course_list= (RecyclerView) findViewById(R.id.rv_teacher_course_list);
        emptyView=findViewById(R.id.emptyView);
        rl_teacher_item= (RelativeLayout) findViewById(R.id.rl_teacher_item);
        tv_organ_name= (TextView) findViewById(R.id.tv_organ_name);
        //设置item间隔
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getApplicationContext(), 20);
        // ItemOffsetDecoration uses the 20 as a pixel offset: cells in the right column get 20 on
        // their left, and every cell gets 20 below.
        rv_teacher_course_list.addItemDecoration(itemOffsetDecoration);
        ll_fanHui.setOnClickListener(this);
        rl_teacher_item.setOnClickListener(this);
    }

    //适配器
    public void initAdapter(){

        // Called on every successful course response, so each load replaces the adapter with a new
        // one over the same dataList.
        teacherCourseListAdapter = new TeacherCourseListAdapter(R.layout.teacher_course_list_item,dataList);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the manager from moving items between columns to close gaps, so
        // each cell keeps the column it was first laid out in.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        rv_teacher_course_list.setAdapter(teacherCourseListAdapter);
        rv_teacher_course_list.setLayoutManager(manager);
        //点击子条目事件，跳转到课程表详情，参数包含课程表ID，教师申请ID，机构ID
        teacherCourseListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks from any other child view id fall through and do nothing; position
                // indexes dataList, the list the adapter was built on.
                switch (view.getId()) {
                    case R.id.rl_teacher_course_subject_item:
                        Bundle bundle = new Bundle();
                        bundle.putString("subjectIds",dataList.get(position).getbCourseIds());
                        bundle.putString("teacherApplyId",teacherApplyId);
                        bundle.putString("organId",organId);
                        IntentUtils.getInstence().intent(TeacherCourseActivity.this, TCourseTimeActivity.class,bundle);
                        break;
                }
            }
        });
    }

    /**
     * 1.获取上页传过来的参数
     * 2.教师头像、名字、编号等基本信息（到教师申请表中查询）
     * 3.其他初始化请求
     */
    public void initData(){
        //1.获取上页传过来的参数
        Bundle bundle = getIntent().getExtras();
        // teacherApplyId keys both requests below; teacherName and organName come from the same
        // extras.
        teacherApplyId=bundle.getString("teacherApplyId");
        teacherName=bundle.getString("teacherName");
        organName=bundle.getString("organName");

        tv_organ_name.setText(organName);

        //2.教师头像、名字、编号等基本信息（到教师申请表中查询）
        RestClient.builder()
                .params("teacherApplyId",teacherApplyId)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findByApplyId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String res) {
                        // The response is parsed through a TypeToken because a plain class literal
                        // would lose the generic argument, and Gson could not then build a
                        // TeacherInfo for the data entity.
                        Result<TeacherInfo> result=new Result<>();
                        Type type = new TypeToken<Result<TeacherInfo>>() {}.getType();
                        result = new Gson().fromJson(res, type);
                        Log.i("请求数据：",result.toString());
                        // Only status "200" fills the profile; any other status leaves the views
                        // as they were and shows a short toast.
                        if(result.getStatus().equals("200")) {
                            tv_teacher_name.setText(result.getDataEntity().getTeacherName());
                            tv_teacher_id.setText(result.getDataEntity().getTeacherApplyId());
                            organId=result.getDataEntity().getOrganId();

                            /**
                             * 拼装多个科目
                             */
                            subjects="";
                            // For "Math;Physics;Chemistry" the loop yields
                            // "Math、Physics、Chemistry"; a single subject is shown unchanged, and
                            // String.split drops trailing empty pieces, so "a;b;" becomes "a、b"
                            // with no separator at the end.
                            subject =result.getDataEntity().getTeacherSubject().split(";");
                            for(int i=0;i<subject.length;i++){
                                if(i==subject.length-1){//如果是最后一个关键词，不需要拼接分隔符、
                                    subjects+=subject[i];
                                }else{
                                    //拼装分隔符
                                    subjects+=subject[i]+"、";
                                }
                            }
                            // The avatar address is a fixed host prefix followed by the teacher's
                            // image id; Glide is given the application, so the load is tied to the
                            // application rather than this activity's lifecycle.
                            Glide.with(getApplication()).load("http://cdn.coursehub.example/"+result.getDataEntity().getTeacherImageId()).into(civ_teacher_head);
                            tv_teacher_subject.setText(subjects);
                            tv_personal_introduce.setText(result.getDataEntity().getTeacherIntroduce());
                        }else{
                            ToastUtils.showShort(getApplication(),"查找教师信息异常");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                }).build().get();

        //3.其他初始化请求
        findTeacherSubject();
    }

    public void initEvent(){
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; tapping the teacher header opens TeacherIntroduceActivity with
        // only teacherApplyId.
        switch (v.getId()){
            case R.id.ll_fanHui:
                this.finish();
                break;
            case R.id.rl_teacher_item:
                Bundle bundle = new Bundle();
                bundle.putString("teacherApplyId",teacherApplyId);
                IntentUtils.getInstence().intent(getApplicationContext(), TeacherIntroduceActivity.class,bundle);
                break;

        }
    }

    /**
     * 根据教师申请ID查询所有课程表
     */
    public void findTeacherSubject(){
        RestClient.builder()
                .params("teacherApplyId",teacherApplyId)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findSubjectByTeacherApplyId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String res) {
                        // Result is declared raw, but the TypeToken makes Gson fill getData() with
                        // TeacherCourse objects, which is why the casts below hold.
                        Result result=new Result();
                        Type type = new TypeToken<Result<TeacherCourse>>() {}.getType();
                        result = new Gson().fromJson(res, type);
                        Log.i("请求数据：",result.toString());
                        // dataList is cleared before the status check, so a non-200 response
                        // leaves it empty and shows emptyView.
                        dataList.clear();
                        if(result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                // Each entry is copied into a new TeacherCourse that carries only
                                // bCourseSubject and bCourseIds; the click handler reads
                                // bCourseIds as "subjectIds".
                                TeacherCourse teacherCourse=new TeacherCourse();
                                teacherCourse.setbCourseSubject(((TeacherCourse) result.getData().get(i)).getbCourseSubject());
                                teacherCourse.setbCourseIds(((TeacherCourse) result.getData().get(i)).getbCourseIds());
                                dataList.add(teacherCourse);
                            }
                            //emptyView隐藏
                            emptyView.setVisibility(View.INVISIBLE);
                            // INVISIBLE hides emptyView but keeps its space in the layout; the
                            // adapter is then rebuilt over the refilled list.
                            initAdapter();
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                }).build().get();
    }

    /**
     * 定义item的间距（左、下）
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels, used for both the left and the bottom offset.
         */
        private int space;
        private Context context;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // The span index is the column the cell sits in, not its adapter position, so the
            // offset follows the column even when staggered heights reorder cells.
            final int spanIndex = layoutParams.getSpanIndex();
            /**
             *  左右间隔
             */
            if (spanIndex % 2 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
            /**
             *  上下间隔
             */
            outRect.bottom = space;
        }
    }

}
