/*
 * Lets the user tick subjects from a fixed set of fifteen checkboxes and returns the choice to the
 * caller. An incoming "selectedId" extra, a semicolon-separated list of checkbox entry names,
 * pre-ticks the matching boxes and seeds the lists. Checkbox listeners keep selectedString
 * (labels) and selectedId (entry names) in step. The confirm button returns both lists with result
 * code 1030; the back bar just closes.
 */
package com.torretec.yixin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torretec.yixin.R;

import java.util.ArrayList;

public class SelectSubjectsActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_ok;
    private LinearLayout ll_fanHui  ;
    /**
     * Checkbox ids in the order whose entry names (P01..P15) are the selected ids.
     */
    int []chk_id;
    /**
     * Only boxes ticked or unticked through the listener; pre-ticked boxes never enter it.
     */
    private ArrayList<CompoundButton> selected = new ArrayList<>();
    private ArrayList<String> selectedString = new ArrayList<>();
    private ArrayList<String> selectedId = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_select_subjects);
        initView();
        initData();
        initEvent();
    }
    public void initView() {
        btn_ok = (Button) findViewById(R.id.btn_ok);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

        btn_ok.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

    }

    public void initData() {
        // Fresh lists on each call, so repeated calls do not pile up old entries.
        selectedString = new ArrayList<>();
        selectedId = new ArrayList<>();
        String strR = "";
        // Only read when strR is non-null, and by then the split result has replaced it.
        String [] strArrayR = new String [40];
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            strR = bundle.getString("selectedId");
            System.out.println(strR+"----------");
            if(strR!=null){
                // E.g. "P01;P03" gives ["P01", "P03"].
                strArrayR = strR.split(";");
                for (int j = 0;j < strArrayR.length;j++){
                    System.out.println(strArrayR[j]);
                }
            }
        }

        chk_id = new int[]{R.id.P01,R.id.P02,R.id.P03,R.id.P04,R.id.P05,
                R.id.P06,R.id.P07,R.id.P08,R.id.P09,R.id.P10,R.id.P11,
                R.id.P12,R.id.P13,R.id.P14,R.id.P15};
        for (int i = 0;i<chk_id.length;i++){
            CheckBox chk = (CheckBox) findViewById(chk_id[i]);
            // A final copy of i is needed for the anonymous listener to capture.
            int finalI = i;
            if (bundle!=null&&strR!=null) {
                for (int j = 0;j < strArrayR.length;j++){
                    //此循环用于选中返回页面的学科
                    if (strArrayR[j].equals(getResources().getResourceEntryName(chk_id[finalI]))){
                        System.out.println("---333");
                        selectedId.add(strArrayR[j]);
                        selectedString.add(chk.getText().toString());
                        // The listener is attached only after this, so setChecked does not fire
                        // it, and the label and id added above are not added twice.
                        chk.setChecked(true);
                    }
                }
            }

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selected.add(buttonView);
                        selectedString.add(buttonView.getText().toString());
                        selectedId.add(getResources().getResourceEntryName(chk_id[finalI]));

                    } else {
                        // ArrayList.remove(Object) drops the first equal entry, so unticking a
                        // pre-ticked box still removes its label and id by value.
                        selected.remove(buttonView);
                        selectedString.remove(buttonView.getText().toString());
                        System.out.println(getResources().getResourceEntryName(chk_id[finalI]));
                        selectedId.remove(getResources().getResourceEntryName(chk_id[finalI]));
                    }
                }
            });

        }
    }

    public void initEvent() {

    }


    /*
     * 设置item 间距
     * */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int space;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            // Span index 0 is the left column of the staggered grid.
            int spanIndex = layoutParams.getSpanIndex();

            //第一列左空隙为0，其余列左空隙为space，底空隙为space
            if (spanIndex % 2 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
            outRect.bottom = space;

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selectedString",selectedString);
                bundle.putStringArrayList("selectedId",selectedId);
                intent.putExtras(bundle);

                // The caller must check for result code 1030 to read the returned lists.
                setResult(1030, intent);

                finish();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
