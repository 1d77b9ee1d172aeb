/*
 * Binds TeacherInfo items into one-to-one rows with name, apply id, a joined subject list, organ
 * name, head image and introduction, and reports row taps to the child-click listener.
 */
package com.torretec.yixin.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.TeacherInfo;

import java.util.List;

public class ActivityOneToOneItemAdapter extends BaseQuickAdapter<TeacherInfo, BaseViewHolder> {


    public ActivityOneToOneItemAdapter(int layoutResId, @Nullable List<TeacherInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherInfo item) {
        helper.setText(R.id.tv_teacher_name, item.getTeacherName());
        helper.setText(R.id.tv_teacher_id, item.getTeacherApplyId());
        String subjects = "";
        // Subjects arrive separated by ";" and are rejoined with "、", so "A;B;C" becomes "A、B、C".
        // split drops trailing empty parts, so "A;B;" also gives "A、B", and an empty string gives
        // an empty label.
        String[] subject = item.getTeacherSubject().split(";");
        for (int i = 0; i < subject.length; i++) {
            if (i == subject.length - 1) {
                subjects = subjects + subject[i];
            } else {
                subjects = subjects + subject[i] + "、";
            }
        }
        helper.setText(R.id.tv_teacher_subject, subjects);
        // Each teacher must carry organ info; a null one throws here.
        helper.setText(R.id.tv_organ_name, item.getOrganInfo().getOrganName());
        Glide.with(mContext).load("http://cdn.images.example/" + item.getTeacherImageId()).into((ImageView) helper.getView(R.id.civ_teacher_head));
        helper.setText(R.id.tv_personal_introduce, item.getTeacherIntroduce());
        helper.addOnClickListener(R.id.rl_teacher_item);
    }

}
