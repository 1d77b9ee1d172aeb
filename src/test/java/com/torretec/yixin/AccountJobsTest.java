/*
 * Robolectric tests that drive the account screens end to end against the server object from
 * AppTest. Each test builds activities, types and clicks, then waits for a toast, a started intent
 * or a stored row. Verification codes come from server.store().codes instead of any message, and
 * server.requests is searched to prove passwords are not sent as typed. signUp writes a user
 * straight into the store and the preferences, so most tests skip registration. The started()
 * helpers drain Robolectric's started-activity queue, so screens opened later in a test must be
 * awaited in the order they start.
 */
package com.torretec.yixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.JsonObject;
import com.torretec.yixin.activity.AboutUsActivity;
import com.torretec.yixin.activity.DesignCenterActivity;
import com.torretec.yixin.activity.EditPersonalActivity;
import com.torretec.yixin.activity.EditPwdActivity;
import com.torretec.yixin.activity.EditTelActivity;
import com.torretec.yixin.activity.FeedBackActivity;
import com.torretec.yixin.activity.LoginActivity;
import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.activity.PrivacyPolicyActivity;
import com.torretec.yixin.activity.RegisterActivity;
import com.torretec.yixin.activity.TheThirdSdkActivity;
import com.torretec.yixin.activity.UserServiceFileActivity;
import com.torretec.yixin.activity.WXRegisterActivity;
import com.torretec.yixin.activity.edit.EditFullNameActivity;
import com.torretec.yixin.activity.edit.EditPersonalPwdActivity;
import com.torretec.yixin.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J01–J13: accounts, profile, feedback, update. */
public class AccountJobsTest extends AppTest {

    /** J01: registers with the SMS code the stand-in kept; the same number is then refused. */
    @Test
    public void registerWithSmsCode() {
        // The two password fields match, so only the code and the phone decide the outcome.
        String phone = "13900000001";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, "abc_123");
        type(a, R.id.et_pwd_again, "abc_123");
        // Three seconds of main-looper time let the screen's delayed input checks finish before a
        // code is requested, as settle() does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(a, R.id.btn_getVCode);
        // Waits until the server has recorded a code for this phone, then types that exact code.
        await(() -> server.store().codes.get(phone) != null);
        type(a, R.id.et_VCode, server.store().codes.get(phone));
        click(a, R.id.btn_register);
        awaitToast("注册成功");
        // A successful registration finishes the screen.
        assertTrue(a.isFinishing());

        // A fresh screen with the same number shows that the server now holds the new account.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_phone, phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(again, R.id.btn_getVCode);
        awaitToast("该手机号已经注册过！");
    }

    /** J02: the agreement, empty fields, an unknown phone and a wrong password are refused; the administrator logs in. */
    @Test
    public void loginWithPhoneAndPassword() {
        LoginActivity a = build(LoginActivity.class);
        type(a, R.id.et_userId, "13800000000");
        type(a, R.id.et_pwd, "123456");
        // The agreement box is still unticked, so this first attempt is refused before the fields
        // are checked.
        click(a, R.id.but_login);
        awaitToast("请先阅读并勾选同意协议");
        click(a, R.id.cb_agree);
        // With the box ticked, clearing the password reaches the empty-field check.
        type(a, R.id.et_pwd, "");
        click(a, R.id.but_login);
        awaitToast("请输入完整的用户名和密码！");
        login(a, "13900000299", "123456", "账号不存在");
        login(a, "13800000000", "654321", "密码错误");
        login(a, "13800000000", "123456", "登录成功！");
        // No logged request contains the wrong password, so the password is not sent in the form
        // it was typed.
        assertTrue(server.requests.stream().noneMatch(q -> q.contains("654321")));
        assertEquals("13800000000", pref("userId"));
        // The seeded administrator carries both roles in one name, joined by 、.
        assertEquals("普通用户、机构管理人员", pref("roleName"));
        started(MainActivity.class);
    }

    /** J03: the Alipay stand-in refuses; with a granted answer a new account binds a phone, then logs in directly. */
    @Test
    public void aliLoginRefusedThenBindsPhone() {
        LoginActivity a = build(LoginActivity.class);
        click(a, R.id.cb_agree);
        click(a, R.id.iv_ali_login);
        // Before any answer is set, the login attempt ends in a toast that begins with 授权失败.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权失败"));
        Map<String, String> granted = new HashMap<>();
        // resultStatus 9000, together with a result string carrying auth_code and user_id, makes
        // the answer a granted one.
        granted.put("resultStatus", "9000");
        granted.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"A7\"&user_id=\"2088\"");
        AuthTask.setAnswer(granted);
        try {
            click(a, R.id.iv_ali_login);
            // A new account is sent to the binding screen. The id in its "userId" extra must later
            // equal the stored preference.
            Intent bind = started(WXRegisterActivity.class);
            String openid = bind.getStringExtra("userId");
            WXRegisterActivity w = Robolectric.buildActivity(WXRegisterActivity.class, bind).setup().get();
            // Asking for a code with no phone typed is refused first.
            click(w, R.id.btn_getVCode);
            awaitToast("手机号码不能为空");
            String phone = "13900000003";
            type(w, R.id.et_phone, phone);
            settle();
            click(w, R.id.btn_getVCode);
            type(w, R.id.et_VCode, code(phone));
            click(w, R.id.btn_register);
            awaitToast("登录成功！");
            started(MainActivity.class);
            assertEquals(openid, pref("userId"));
            // The user row is found by the third-party id, and its tel is the phone just bound.
            assertEquals(phone, Store.s(server.store().find("User", "userId", openid), "tel"));

            // Clears the earlier 登录成功！ toast, so the next wait can only pass on a new one.
            ShadowToast.reset();
            click(a, R.id.iv_ali_login);
            awaitToast("登录成功！");
            started(MainActivity.class);
            // The second login skips binding, goes straight to MainActivity and stores the plain
            // parent role.
            assertEquals("普通用户", pref("roleName"));
        } finally {
            // Runs even if an assertion fails, so later tests start without a granted answer.
            AuthTask.setAnswer(null);
        }
    }

    /** J04: no WeChat app here, so the "not installed" branch shows. */
    @Test
    public void weChatLoginNotInstalled() {
        LoginActivity a = build(LoginActivity.class);
        // Without the agreement ticked, the attempt is refused before the app check.
        click(a, R.id.iv_weixin_login);
        awaitToast("请先阅读并勾选同意协议");
        click(a, R.id.cb_agree);
        click(a, R.id.iv_weixin_login);
        awaitToast("您还未安装微信客户端");
    }

    /** J05: an unregistered phone gets no code; differing passwords are refused; the new password is stored. */
    @Test
    public void resetForgottenPassword() {
        // signUp stores the user with password abc_123.
        String phone = signUp("13900000005");
        EditPwdActivity e = open(build(LoginActivity.class), R.id.tv_forget, EditPwdActivity.class);
        // This number is never signed up, so no code is sent for it.
        type(e, R.id.et_phone, "13900000006");
        settle();
        click(e, R.id.btn_getVCode);
        awaitToast("该手机号尚未注册！");
        type(e, R.id.et_phone, phone);
        type(e, R.id.et_new_pwd, "new_pwd1");
        // The mismatch is only reported on submit, after a valid code is typed.
        type(e, R.id.et_pwd_again, "new_pwd2");
        settle();
        click(e, R.id.btn_getVCode);
        type(e, R.id.et_VCode, code(phone));
        click(e, R.id.btn_submit);
        awaitToast("新密码与确认密码不一致！");
        type(e, R.id.et_pwd_again, "new_pwd1");
        click(e, R.id.btn_submit);
        awaitToast("修改成功");
        assertTrue(e.isFinishing());
        // The stored password is the new one, and no request carried it as typed.
        assertEquals("new_pwd1", Store.s(server.store().find("User", "userId", phone), "pwd"));
        assertTrue(server.requests.stream().noneMatch(q -> q.contains("new_pwd1")));
    }

    /** J06: privacy policy (HTML rendered), the third-party SDK table, the user agreement, and About from the settings. */
    @Test
    public void readPolicySdkTableAgreementAndAbout() {
        LoginActivity a = build(LoginActivity.class);
        PrivacyPolicyActivity p = open(a, R.id.tv_private_file, PrivacyPolicyActivity.class);
        String policy = text(p, R.id.tv_privacy_policy);
        // The text must start with the title and contain no '<', so HTML tags were rendered, not
        // shown.
        assertTrue(policy, policy.startsWith("隐私政策") && !policy.contains("<"));
        TableLayout table = open(p, R.id.tv_third_sdk, TheThirdSdkActivity.class).findViewById(R.id.table);
        // Twelve rows; column 2 of the last row (index 11) names the map SDK.
        assertEquals(12, table.getChildCount());
        assertEquals("百度地图", ((TextView) ((TableRow) table.getChildAt(11)).getChildAt(2)).getText().toString());
        UserServiceFileActivity u = open(a, R.id.tv_user_service_file, UserServiceFileActivity.class);
        assertEquals(u.getString(R.string.user_service), text(u, R.id.tv_content));
        // About is reached from the settings screen, not from the login screen.
        AboutUsActivity about = open(build(DesignCenterActivity.class), R.id.rl_01_about, AboutUsActivity.class);
        assertTrue(text(about, R.id.tv_content).endsWith("1.0"));
    }

    /** J07: Main › Mine › settings › change password; a bad new password is flagged first. */
    @Test
    public void changePasswordFromSettings() {
        String phone = signUp("13900000007");
        MainActivity m = build(MainActivity.class);
        click(m, R.id.rl_bottom_mine);
        // The Mine tab's view appears only after the tab switch, so the test waits for it.
        await(() -> m.findViewById(R.id.ll_design_center) != null);
        DesignCenterActivity d = open(m, R.id.ll_design_center, DesignCenterActivity.class);
        EditPersonalPwdActivity e = open(d, R.id.ll_03, EditPersonalPwdActivity.class);
        type(e, R.id.et_phone, phone);
        type(e, R.id.et_new_pwd, "12");
        settle();
        // A two-character password draws the rule toast from the delayed input check, with no
        // click.
        awaitToast("新密码由6-16位字母、数字、下划线组成");
        type(e, R.id.et_new_pwd, "pass_777");
        type(e, R.id.et_pwd_again, "pass_777");
        settle();
        click(e, R.id.btn_getVCode);
        type(e, R.id.et_VCode, code(phone));
        click(e, R.id.btn_submit);
        awaitToast("修改成功");
        assertTrue(e.isFinishing());
        assertEquals("pass_777", Store.s(server.store().find("User", "userId", phone), "pwd"));
        assertTrue(server.requests.stream().noneMatch(q -> q.contains("pass_777")));
    }

    /** J08: 取消 keeps the login; 确定 clears it and opens the login screen. */
    @Test
    public void logOut() {
        signUp("13900000008");
        // Setting finishPersonalInfo to true first makes its clearing visible: the check at the
        // end reads it with a default of true.
        ShareUtils.putBoolean(app(), "finishPersonalInfo", true);
        DesignCenterActivity d = build(DesignCenterActivity.class);
        click(d, R.id.ll_02_out);
        // The negative button keeps the session, so userId is unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitToast("已取消");
        assertEquals("13900000008", pref("userId"));
        click(d, R.id.ll_02_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(LoginActivity.class);
        // Logging out leaves empty strings, not missing keys, so pref() returns "" rather than
        // null.
        assertEquals("", pref("userId"));
        assertEquals("", pref("roleName"));
        assertFalse(ShareUtils.getBoolean(app(), "finishPersonalInfo", true));
    }

    /** J09: avatar picked, cropped and uploaded; name (empty refused), sex and age stored. */
    @Test
    public void editProfile() throws Exception {
        String phone = signUp("13900000009");
        EditPersonalActivity e = build(EditPersonalActivity.class);
        // Waits for the profile to load, shown by the user id appearing.
        await(() -> phone.equals(text(e, R.id.tv_userId)));

        click(e, R.id.rl_personal_image);
        // Item 0 of the avatar dialog leads to the gallery pick, as the ACTION_PICK intent that
        // follows shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = started(i -> Intent.ACTION_PICK.equals(i.getAction()));
        File head = image("head.jpg");
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
        // The crop intent names its output file in EXTRA_OUTPUT. The test writes the picked image
        // there, doing the cropper's job.
        Intent crop = started(i -> "com.android.camera.action.CROP".equals(i.getAction()));
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(head.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(e).receiveResult(crop, Activity.RESULT_OK, new Intent());
        byte[] cropped = Files.readAllBytes(out.toPath());
        // Confirming the dialog starts the avatar upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload is expected under the crop output's file name in the uploads directory.
        File up = uploaded(out.getName());
        // Robolectric's legacy graphics cannot decode a file: URI on SDK 35 (null ImageDecoder). Once uploaded, the
        // crop goes before editHead's answer shows it (ImageView then only logs the missing file).
        for (int i = 0; i < 500 && up.length() < cropped.length; i++) {
            // Runs main-looper tasks one at a time, sleeping 20 ms when idle, until the uploaded
            // file is as long as the cropped bytes. The loop stops after 500 rounds, at most about
            // 10 s of sleeping.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The crop file must still exist here. Deleting it before the answer arrives lets the
        // ImageView only log a missing file.
        assertTrue(out.delete());
        awaitToast("修改成功");
        assertEquals(out.getName(), Store.s(server.store().find("User", "userId", phone), "imageId"));
        // The server holds exactly the cropped bytes.
        assertArrayEquals(cropped, Files.readAllBytes(up.toPath()));

        click(e, R.id.rl_fullName);
        Intent toName = started(EditFullNameActivity.class);
        EditFullNameActivity n = Robolectric.buildActivity(EditFullNameActivity.class, toName).setup().get();
        // An empty name is refused with a toast.
        click(n, R.id.btn_approve);
        awaitToast("请填写姓名!");
        type(n, R.id.et_fullName, "王小明");
        click(n, R.id.btn_approve);
        await(n::isFinishing);
        // Robolectric does not pass results between separately built activities, so the name
        // screen's result is handed to the profile by hand.
        shadowOf(e).receiveResult(toName, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("王小明", text(e, R.id.tv_fullName));

        // pick() sets the NumberPicker value: 1 gives 女 for sex, and 8 gives age 8.
        pick(e, R.id.rl_sex, 1);
        await(() -> "女".equals(text(e, R.id.tv_sex)));
        pick(e, R.id.rl_age, 8);
        await(() -> "8".equals(text(e, R.id.tv_age)));
        JsonObject u = server.store().find("User", "userId", phone);
        // All three fields are checked at once as one joined string.
        assertEquals("王小明/女/8", Store.s(u, "fullName") + "/" + Store.s(u, "sex") + "/" + Store.s(u, "age"));
    }

    /** J10: a registered number is refused; the new number is stored, handed back to the profile, and logs in where the old one no longer does. */
    @Test
    public void changePhoneWithSmsCode() {
        String phone = signUp("13900000010");
        EditPersonalActivity e = build(EditPersonalActivity.class);
        await(() -> phone.equals(text(e, R.id.tv_tel)));
        click(e, R.id.rl_tel);
        Intent toTel = started(EditTelActivity.class);
        EditTelActivity t = Robolectric.buildActivity(EditTelActivity.class, toTel).setup().get();
        // The administrator's number already exists, so no code is sent for it.
        type(t, R.id.et_phone, "13800000000");
        settle();
        click(t, R.id.btn_getVCode);
        awaitToast("该手机号已经注册过！");
        String tel = "13900000110";
        type(t, R.id.et_phone, tel);
        settle();
        click(t, R.id.btn_getVCode);
        type(t, R.id.et_VCode, code(tel));
        click(t, R.id.btn_edit_tel);
        await(() -> shadowOf(t).getResultIntent() != null);
        // The tel screen's result is handed back the same way as the name screen's.
        shadowOf(e).receiveResult(toTel, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals(tel, text(e, R.id.tv_tel));
        assertEquals(tel, Store.s(server.store().find("User", "userId", phone), "tel"));
        LoginActivity l = build(LoginActivity.class);
        click(l, R.id.cb_agree);
        // The account keeps its id but loses the old phone as a login; the new phone logs in with
        // the same abc_123 password.
        login(l, phone, "abc_123", "账号不存在");
        login(l, tel, "abc_123", "登录成功！");
    }

    /** J11: organisation managers and teachers are refused; a parent's account is deleted after the 10 s wait. */
    @Test
    public void deleteAccount() {
        String phone = signUp("13900000011");
        EditPersonalActivity e = build(EditPersonalActivity.class);
        // Roles are set straight in the preferences. Each role name that contains a management
        // role blocks deletion with its own message.
        ShareUtils.putProperty(app(), "roleName", "普通用户、机构管理人员");
        click(e, R.id.rl_delete);
        awaitToast("如需注销个人信息，请先注销机构信息！");
        ShareUtils.putProperty(app(), "roleName", "普通用户、教师");
        click(e, R.id.rl_delete);
        awaitToast("如需注销个人信息，请先注销教师信息！");
        ShareUtils.putProperty(app(), "roleName", "普通用户");
        click(e, R.id.rl_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button starts disabled and is enabled only after more than 10 s of looper
        // time.
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        awaitToast("已注销！");
        started(LoginActivity.class);
        assertEquals("", pref("userId"));
        // The user row is gone from the store, not just flagged.
        assertNull(server.store().find("User", "userId", phone));
    }

    /** J12: feedback needs text and pictures; two pictures are uploaded and named in the stored feedback. */
    @Test
    public void sendFeedbackWithPictures() throws Exception {
        String phone = signUp("13900000012");
        // Removes files left by earlier runs, so the final byte comparison reads this run's
        // upload.
        uploaded("fb1.jpg").delete();
        uploaded("fb2.jpg").delete();
        FeedBackActivity f = open(build(DesignCenterActivity.class), R.id.ll_feedback, FeedBackActivity.class);
        for (String name : new String[]{"fb1.jpg", "fb2.jpg"}) {
            click(f, R.id.ll_add_pictures1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = started(i -> Intent.ACTION_PICK.equals(i.getAction()));
            shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(name))));
        }
        click(f, R.id.btn_submit);
        // With pictures but no text, submission is refused.
        awaitToast("请填写完整信息!");
        type(f, R.id.et_feedback, "课程很好，希望增加周末班");
        // The counter shows the 12 characters typed against a limit of 300.
        assertEquals("12/300", text(f, R.id.tv_editStatus));
        click(f, R.id.btn_submit);
        awaitToast("保存成功，我们会尽快回复！");
        assertTrue(f.isFinishing());
        JsonObject fb = server.store().find("FeedBack", "userId", phone);
        // Picture names are joined with ';' in pick order.
        assertEquals("fb1.jpg;fb2.jpg", Store.s(fb, "images"));
        assertEquals("课程很好，希望增加周末班", Store.s(fb, "opinionContent"));
        assertArrayEquals(Files.readAllBytes(image("fb2.jpg").toPath()), Files.readAllBytes(uploaded("fb2.jpg").toPath()));
    }

    /** J13: a newer version on the stand-in shows the update dialog; 立即更新 downloads the file and starts the installer. */
    @Test
    public void newVersionDownloadsUpdate() throws Exception {
        byte[] apk = "new apk".getBytes(StandardCharsets.UTF_8);
        // The update file is written into the uploads directory, and downUrl points at the same
        // name on the server.
        File served = uploaded("yixin-2.0.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);
        JsonObject v = new JsonObject();
        // A version row with appVersion 2.0; the About screen reports 1.0 for the installed app.
        v.addProperty("appId", "002");
        v.addProperty("appVersion", "2.0");
        v.addProperty("appContent", "修复了一些已知问题;新增活动报名");
        v.addProperty("downUrl", server.url() + "/yixin-2.0.apk");
        server.store().table("AppVersion").add(v);
        try {
            MainActivity m = build(MainActivity.class);
            await(() -> update() != null);
            androidx.appcompat.app.AlertDialog d = update();
            // appContent is split on ';' into numbered lines under the 新版本:v2.0 heading.
            assertEquals("新版本:v2.0\n1.修复了一些已知问题\n2.新增活动报名", text(d, android.R.id.message));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Installation is started as an ACTION_VIEW intent with the APK MIME type.
            Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download lands in the cache at apk/update.apk with the served bytes unchanged.
            assertArrayEquals(apk, Files.readAllBytes(new File(m.getCacheDir(), "apk/update.apk").toPath()));
        } finally {
            // Removes the version row and the file even on failure, so other tests that build
            // MainActivity see no update dialog.
            server.store().table("AppVersion").remove(v);
            served.delete();
        }
    }

    /**
     * Returns the first shown androidx AlertDialog that is still showing, or null. The null result
     * is what lets await() poll on it.
     */
    private static androidx.appcompat.app.AlertDialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) return (androidx.appcompat.app.AlertDialog) d;
        }
        return null;
    }

    /** A parent account on the stand-in, logged in as LoginActivity stores it. */
    private static String signUp(String phone) {
        // Status 1 and password abc_123 match what later logins in J10 type.
        JsonObject u = new JsonObject();
        u.addProperty("userId", phone);
        u.addProperty("tel", phone);
        u.addProperty("pwd", "abc_123");
        u.addProperty("status", 1);
        // Holds the store's lock across both writes, so any other code that locks the store sees
        // the user and its role together.
        synchronized (server.store()) {
            server.store().table("User").add(u);
            server.store().role(phone, "普通用户", true);
        }
        ShareUtils.putProperty(app(), "userId", phone);
        ShareUtils.putProperty(app(), "roleName", "普通用户");
        return phone;
    }

    /**
     * Fills both fields each time, so one login screen can be reused for several attempts.
     */
    private static void login(LoginActivity a, String phone, String pwd, String toast) {
        type(a, R.id.et_userId, phone);
        type(a, R.id.et_pwd, pwd);
        click(a, R.id.but_login);
        awaitToast(toast);
    }

    /** Picks item index on the picker dialog the view opens, and confirms. */
    private static void pick(Activity a, int id, int index) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((LinearLayout) shadowOf(d).getView()).getChildAt(0)).setValue(index);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Blocks until the server has stored a code for the phone, then returns it.
     */
    private static String code(String phone) {
        await(() -> server.store().codes.get(phone) != null);
        return server.store().codes.get(phone);
    }

    /** Lets the screens' 2 s input checks run. */
    private static void settle() {
        // Advances main-looper time by 3 s, one second beyond the screens' 2 s checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static File image(String name) throws Exception {
        // Writes a 4×4 JPEG at quality 90 into the cache directory under the given name. It serves
        // as a picked picture.
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static File uploaded(String name) {
        // Only builds the path under java.io.tmpdir/yixin-uploads; it neither creates nor checks
        // the file.
        return new File(new File(System.getProperty("java.io.tmpdir"), "yixin-uploads"), name);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String pref(String key) {
        // A missing key gives null, which is distinct from the "" left by logging out.
        return ShareUtils.getProperty(app(), key, null);
    }

    private static String text(Object in, int id) {
        // Works on an activity or a dialog; the dialog branch reads the update dialog's message.
        TextView t = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
        return t.getText().toString();
    }

    private static <T extends Activity> T build(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Clicks the view, then builds the screen it starts from the intent it started it with. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> c) {
        click(from, id);
        // started(c) removes the matching intent from the queue before the activity is built from
        // it.
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    private static Intent started(Class<?> c) {
        // Matches by component class name. Implicit intents, such as ACTION_PICK, have no
        // component and never match here.
        return started(i -> i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()));
    }

    /** Waits for a started activity's intent that passes p, dropping others started before it. */
    private static Intent started(Predicate<Intent> p) {
        // A one-element array lets the lambda store its find. The loop discards intents that fail
        // p and stops at the first match, leaving any later intents queued.
        Intent[] hit = new Intent[1];
        await(() -> {
            for (Intent i; hit[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (p.test(i)) hit[0] = i;
            }
            return hit[0] != null;
        });
        return hit[0];
    }
}
