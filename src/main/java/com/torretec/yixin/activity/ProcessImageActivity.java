/*
 * Simulates an upload: a background thread raises progress from 0 to 100, one step every 200 ms
 * (about 20 seconds), pushing each value into the ProcessImageView. It then posts SUCCESS to a
 * Handler, which shows a completion toast and hides the view.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torretec.yixin.R;
import com.torretec.yixin.view.ProcessImageView;

public class ProcessImageActivity extends AppCompatActivity {

    private ProcessImageView piv_image;

    private final int SUCCESS = 0;

    /**
     * Written only by the worker thread; its loop ends when the value reaches exactly 100.
     */
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_image);

        piv_image = (ProcessImageView) findViewById(R.id.piv_image);

        //使用线程 开启一个上传的效果
        new Thread(new Runnable() {
            @Override
            public void run() {
                //模拟 进度变化
                while (progress!=100){
                    progress++;
                    //把进度条给设置进度
                    piv_image.setProgress(progress);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //通知Handler再子线程开启后 更新控件 隐藏
                handler.sendEmptyMessage(SUCCESS);
            }
        }).start();


    }
    //在主线程中创建Handler对象
    Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only SUCCESS is acted on; any other message code is ignored.
            if (msg.what == SUCCESS){
                Toast.makeText(ProcessImageActivity.this,"图片上传完成",Toast.LENGTH_SHORT).show();
                piv_image.setVisibility(View.GONE);
            }
        }
    };
}
