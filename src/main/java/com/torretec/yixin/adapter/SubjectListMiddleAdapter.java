/*
 * Shows a list of subject tabs and, for the selected tab, a SubjectOrganFragment inside the
 * fl_subject_middle container of the hosting activity. mPosition holds the highlighted tab, and
 * fragmentList holds the fragment made for each position, null until that tab is first shown. The
 * first bind adds a fragment for the bound position; each click then hides every created fragment
 * and either shows the clicked tab's fragment or creates it, so fragments are built once and
 * reused. The context must be a FragmentActivity, since its support fragment manager runs every
 * transaction.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torretec.yixin.R;
import com.torretec.yixin.fragment.fragchilds.SubjectOrganFragment;
import com.torretec.yixin.model.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectListMiddleAdapter extends RecyclerView.Adapter<SubjectListMiddleAdapter.MyViewHolder>{
    private List<Subject> dataList;
    private Context context;
    private int mPosition=0;
    private Fragment fragment;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private String gradeStatus;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public SubjectListMiddleAdapter(Context context, List<Subject> dataList,String mGradeStatus) {
        this.context = context;
        this.dataList=dataList;
        gradeStatus=mGradeStatus;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //获取科目item内容布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //获取科目名称
        String subjectString=dataList.get(position).getSubjectName();
        // Each bind appends getItemCount() entries holding the current fragment field, so get and
        // set for any position below stay in range.
        for (int i = 0;i<getItemCount() ;i++){
            fragmentList.add(fragment);
        }
        /**
         * 初始化fragment
         * **/
        if (fragmentList.get(0)==null){
            // Runs while slot 0 is still empty, which holds on the first bind; when that bind is
            // for position 0, slot 0 receives the new fragment and later binds skip this block.
            // The fragment is given the subject's status and the grade status.
            fm = ((FragmentActivity)context).getSupportFragmentManager();
            transaction = fm.beginTransaction();
            fragment=new SubjectOrganFragment(dataList.get(position).getSubjectStatus(),gradeStatus);
            transaction.add(R.id.fl_subject_middle, fragment);
            fragmentList.set(position,fragment);
            transaction.commit();
        }

        //加载textview
        holder.tv_subject_name.setText(subjectString);

        //判断item选择状态
        if(mPosition!=position){
            // Both branches set size, bold and background, so a recycled holder drops the previous
            // tab's look; e.g. with mPosition 2, position 2 gets size 14 and bold, the rest 12 and
            // plain.
            holder.tv_subject_name.setTextSize(12);
            holder.tv_subject_name.getPaint().setFakeBoldText(false);
            holder.rl_subject.setBackgroundResource(R.drawable.main_background);
        }else if (mPosition==position){
            holder.tv_subject_name.setTextSize(14);
            holder.tv_subject_name.getPaint().setFakeBoldText(true);
            holder.rl_subject.setBackgroundResource(R.drawable.bag_subject_item_selected);
        }

        /**
         * 切换fragment
         * **/
        holder.rl_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //刷新所有item
                mPosition=position;
                // Rebinding every item moves the highlight to the clicked tab.
                notifyDataSetChanged();

                //切换fragment，重新开启事务
                fm = ((FragmentActivity)context).getSupportFragmentManager();
                // A new transaction is begun on each click because a committed one cannot be
                // committed again.
                transaction = fm.beginTransaction();
                //隐藏所有fragment
                hideFragment(transaction);
                System.out.println("---"+position);
                // Example: with fragments at slots 0 and 1, clicking tab 1 hides both and shows 1;
                // clicking tab 2 for the first time adds a new fragment and stores it at slot 2.
                fragment=fragmentList.get(position);

                if (fragment==null){
                    System.out.println("-----------------22223_middle");
                    fragment=new SubjectOrganFragment(dataList.get(position).getSubjectStatus(),gradeStatus);
                    transaction.add(R.id.fl_subject_middle, fragment);
                    fragmentList.set(position,fragment);
                }else{
                    System.out.println("-----------------22224_middle");
                    transaction.show(fragment);
                }
                transaction.commit();

            }
        });
    }

    /**
     * 隐藏所有fragment
     * **/
    private void hideFragment(FragmentTransaction transaction){
        // Only the first getItemCount() slots are checked, and null slots, tabs never opened, are
        // skipped since there is nothing to hide.
        for (int i = 0; i < getItemCount(); i++){
            if (fragmentList.get(i) != null){
                transaction.hide(fragmentList.get(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    //自定义一个ViewHolder，继承RecyclerView.ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_subject_name;
        LinearLayout rl_subject;
        FrameLayout fl_subject_middle;
        /**
         * Finds the tab's views once per holder so later binds reuse them.
         */
        public MyViewHolder(View view){
            super(view);
            tv_subject_name =view.findViewById(R.id.tv_subject_name);
            rl_subject= view.findViewById(R.id.rl_subject);
            fl_subject_middle =view.findViewById(R.id.fl_subject_middle);
        }
    }
}
