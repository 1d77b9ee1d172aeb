/*
 * Lists subject tabs for one level and keeps one SubjectOrganFragment per tab in the activity's
 * fl_subject container, showing only the selected one. The highlighted index lives in mPosition;
 * fragmentList maps each position to its fragment and stays null for a tab until it is opened. On
 * the first bind a fragment is added for the bound position, and every later click hides all
 * created fragments, then shows or lazily creates the clicked one. All transactions go through the
 * support fragment manager, so the context has to be a FragmentActivity.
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

public class SubjectListPrimaryAdapter extends RecyclerView.Adapter<SubjectListPrimaryAdapter.MyViewHolder>{
    private List<Subject> dataList;
    private Context context;
    private int mPosition=0;
    private Fragment fragment;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private String levelStatus;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public SubjectListPrimaryAdapter(Context context, List<Subject> dataList, String mLevelStatus) {
        this.context = context;
        this.dataList=dataList;
        levelStatus=mLevelStatus;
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
        // Appends getItemCount() copies of the current fragment field on every bind, keeping index
        // lookups for each position within the list.
        for (int i = 0;i<getItemCount() ;i++){
            fragmentList.add(fragment);
        }
        /**
         * 初始化fragment
         * **/
        if (fragmentList.get(0)==null){
            // Entered while slot 0 is empty, as on the first bind; a bind for position 0 fills
            // slot 0, so the block is skipped afterwards. The subject's status and levelStatus are
            // handed to the new fragment.
            fm = ((FragmentActivity)context).getSupportFragmentManager();
            transaction = fm.beginTransaction();
            fragment=new SubjectOrganFragment(dataList.get(position).getSubjectStatus(),levelStatus);
            transaction.add(R.id.fl_subject, fragment);
            fragmentList.set(position,fragment);
            transaction.commit();
        }

        //加载textview
        holder.tv_subject_name.setText(subjectString);

        //判断item选择状态
        if(mPosition!=position){
            // Size, bold and background are all set in either branch, clearing a recycled holder's
            // old look; with mPosition 0, tab 0 is drawn at 14 and bold and tab 1 at 12 and plain.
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
                // Forces every tab to rebind so only the clicked one keeps the selected look.
                notifyDataSetChanged();

                //切换fragment，重新开启事务
                fm = ((FragmentActivity)context).getSupportFragmentManager();
                // A fresh transaction is needed per click, as one already committed cannot be
                // reused.
                transaction = fm.beginTransaction();
                //隐藏所有fragment
                hideFragment(transaction);
                System.out.println("---"+position);
                // E.g. if only slot 0 holds a fragment and tab 3 is clicked, slot 0 is hidden, a
                // new fragment is added and stored at slot 3; a second click on tab 3 just shows
                // it.
                fragment=fragmentList.get(position);

                if (fragment==null){
                    fragment=new SubjectOrganFragment(dataList.get(position).getSubjectStatus(),levelStatus);
                    transaction.add(R.id.fl_subject, fragment);
                    fragmentList.set(position,fragment);
                }else{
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
        // Walks the first getItemCount() slots and hides each fragment already created; unopened
        // tabs are null and skipped.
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
        FrameLayout fl_subject;
        /**
         * Looks up the tab's views once when the holder is created.
         */
        public MyViewHolder(View view){
            super(view);
            tv_subject_name =view.findViewById(R.id.tv_subject_name);
            rl_subject= view.findViewById(R.id.rl_subject);
            fl_subject =view.findViewById(R.id.fl_subject);
        }
    }
}
