/*
 * A plain RecyclerView adapter over a caller-supplied list of children. It inflates
 * order_child_info_item rows, fills in name, sex and grade, and marks the row at mPosition with a
 * check. Binding the selected row also writes that child's id to ShareUtils under childId, so the
 * stored id follows whichever child sits at mPosition when that row is bound.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torretec.yixin.R;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.utils.ShareUtils;

import java.util.List;

/**
 * TODO<再次购买选择孩子的适配器>
 */
public class OrderChildListAdapter extends RecyclerView.Adapter<OrderChildListAdapter.MyViewHolder> {

    private Context context;

    /**
     * The list is held by reference; getItemCount and onBindViewHolder read it directly, so the
     * caller's changes appear after a notify call.
     */
    private List<Child> dataList;

    /**
     * Index of the selected row; no method in this class assigns it, so the first child stays
     * selected.
     */
    int mPosition = 0;


    public OrderChildListAdapter(Context context,List<Child> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the view itself, while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_child_info_item,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Child child = dataList.get(position);

        holder.tv_child_name.setText(child.getChildName());
        holder.tv_child_sex.setText(child.getChildSex());
        holder.tv_child_grade.setText(child.getChildGrade()+"年级");

        // Hiding the mark explicitly is needed because holders are reused for other positions.
        if (mPosition != position) {
            holder.iv_selected.setVisibility(View.INVISIBLE);
        } else if (mPosition == position) {
            ShareUtils.putProperty(context,"childId", child.getChildId());
            holder.iv_selected.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_child_name;
        TextView tv_child_sex;
        TextView tv_child_grade;
        ImageView iv_selected;
        RelativeLayout rl_child_item;


        public MyViewHolder(View view){
            super(view);
            // The views are looked up once per holder, so binding avoids repeated findViewById
            // calls.
            tv_child_name = (TextView)view.findViewById(R.id.tv_child_name);
            tv_child_sex = (TextView)view.findViewById(R.id.tv_child_sex);
            tv_child_grade = (TextView)view.findViewById(R.id.tv_child_grade);
            iv_selected = (ImageView)view.findViewById(R.id.iv_selected);
            rl_child_item = (RelativeLayout)view.findViewById(R.id.rl_child_item);


        }


    }
}
