package com.torretec.yixin;

import android.os.Looper;

import com.torretec.yixin.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J01–J13: accounts, profile, feedback, update. */
public class AccountJobsTest extends AppTest {

    /** J01: registers with the SMS code the stand-in kept; the same number is then refused. */
    @Test
    public void registerWithSmsCode() {
        String phone = "13900000001";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, "abc_123");
        type(a, R.id.et_pwd_again, "abc_123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(a, R.id.btn_getVCode);
        await(() -> server.store().codes.get(phone) != null);
        type(a, R.id.et_VCode, server.store().codes.get(phone));
        click(a, R.id.btn_register);
        awaitToast("注册成功");
        assertTrue(a.isFinishing());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_phone, phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(again, R.id.btn_getVCode);
        awaitToast("该手机号已经注册过！");
    }
}
