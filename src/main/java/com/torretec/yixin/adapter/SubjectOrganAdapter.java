/*
 * Lists institutions with name, icon and introduction, and makes each row open a course-selection
 * page for that institution. The subject status and level status given to the constructor are
 * passed on in a Bundle together with the row's organUserId, and levelStatus also picks which page
 * opens.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.SelectCourseMiddleActivity;
import com.torretec.yixin.activity.SelectCoursePrimaryActivity;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.utils.IntentUtils;

import java.util.List;

public class SubjectOrganAdapter extends BaseQuickAdapter<OrganInfo, BaseViewHolder> {
    private Context context;
    private Integer subjectStatus;
    private String levelStatus;
    public SubjectOrganAdapter(int layoutResId, @Nullable List<OrganInfo> data, Context mContext, Integer status,String mLevelStatus) {
        super(layoutResId, data);
        subjectStatus=status;
        context=mContext;
        levelStatus=mLevelStatus;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrganInfo o) {
        baseViewHolder.setText(R.id.tv_organ_name,o.getOrganName());
        // The icon address is a fixed base joined with the icon image id; this line uses the
        // adapter's inherited mContext, not the context passed to the constructor.
        Glide.with(mContext).load("http://cdn.organ-assets.example/"+o.getIconImageId()).into((ImageView) baseViewHolder.getView(R.id.iv_organ_image));
        baseViewHolder.setText(R.id.tv_organ_introduce,o.getOrganIntroduce());
        // The listener is set directly on the row, so navigation happens here rather than through
        // a host child-click listener.
        baseViewHolder.setOnClickListener(R.id.rl_organ, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 /**
                 * 传递值到机构详情页面
                 * **/
                Bundle bundle = new Bundle();
                // putInt unboxes subjectStatus, so a null status throws when the row is tapped.
                bundle.putInt("subjectStatus",subjectStatus);
                // The id is taken from the institution bound to this row.
                bundle.putString("organUserId",o.getUserId());
                bundle.putString("levelStatus",levelStatus);
                // Only the exact text "primary" opens the primary page; any other non-null value
                // opens the middle page, and a null levelStatus throws here.
                if (levelStatus.equals("primary")){
                    /**
                     * 向机构详情页面跳转
                     * **/
                    IntentUtils.getInstence().intent(context,SelectCoursePrimaryActivity.class,bundle);
                }else {
                    IntentUtils.getInstence().intent(context,SelectCourseMiddleActivity.class,bundle);
                }

            }
        });


    }

}
