/*
 * Robolectric tests that drive the real activities: each builds MainActivity or a later screen,
 * taps views by id, follows the started intents into the next activity and checks toasts, dialogs
 * and the login user. A Backend object is seeded before each flow and inspected after it, so every
 * case checks both what the user sees and what was stored. The private helpers compose the shared
 * steps: reaching the login screen, starting logged in on Mine, opening the profile and filling
 * the register form.
 */
package com.belrerel.lrw;

import static com.belrerel.lrw.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belrerel.lrw.backend.Backend;
import com.belrerel.lrw.backend.Member;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.fragment.MineFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-5: register, log in, the profile (nickname, avatar, log out), feedback; and the rules they rest on. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * PHONE passes the app's phone check while 12345 and 1371234 fail it; PWD passes the password
     * check while abc fails it.
     */
    private static final String PHONE = "13712345678", PWD = "abc12345";
    private Backend b;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset backend; registerRules relies on no account existing until
        // one is registered.
        b = backend();
        b.reset();
    }


    /** The app started, Mine tapped while logged out: the login screen. */
    private static LoginActivity loginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, the Mine tab leads to the login screen rather than the fragment.
        main.findViewById(R.id.btn_container_mine).performClick();
        return next(main, LoginActivity.class);
    }

    /** The app started after a login, on Mine. */
    private static ActivityController<MainActivity> mine() {
        // Logging in before the activity is built makes it start with a user.
        login(PHONE, PWD);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.btn_container_mine).performClick();
        // Waits until MineFragment is attached and visible before callers look inside it.
        until("mine", () -> c.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.isVisible()));
        // The controller is returned so a test can pause and resume the activity later.
        return c;
    }

    private static View mineView(MainActivity main) {
        // Throws if no MineFragment is attached.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
    }

    /** Mine → account row: the profile, once the member detail has come. */
    private SettingActivity profile(MainActivity main) {
        // A one-element array lets the lambda hand the intent back out.
        Intent[] started = new Intent[1];
        until("detail", () -> {
            // The row is tapped again on each evaluation; only an intent carrying the nickName
            // extra, which marks the member detail as loaded, ends the wait.
            mineView(main).findViewById(R.id.rl_zhanghu).performClick();
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0].getStringExtra("nickName") != null;
        });
        assertEquals(SettingActivity.class.getName(), started[0].getComponent().getClassName());
        // Built from the captured intent so the profile gets the same extras the app passed.
        return Robolectric.buildActivity(SettingActivity.class, started[0]).setup().get();
    }

    private RegisterActivity register(String phone, boolean code) {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity r = next(login, RegisterActivity.class);
        type(r, R.id.et_account, phone);
        // Waiting for the countdown text confirms the code request was accepted.
        if (code) {
            r.findViewById(R.id.btn_safecode).performClick();
            until("code", () -> text(r, R.id.btn_safecode).endsWith("秒后重新获取"));
        }
        return r;
    }

    private static void fill(RegisterActivity r, String code, String pwd, String again) {
        type(r, R.id.et_safecode, code);
        type(r, R.id.et_pwd, pwd);
        type(r, R.id.et_pwdagain, again);
        tap(r, R.id.btn_login);
    }

    @Test
    public void register() {
        RegisterActivity r = register(PHONE, true);
        // The code the backend issued is read back from it.
        fill(r, b.accounts.code(PHONE), PWD, PWD);
        toast("注册成功");
        next(r, LoginActivity.class);
        assertEquals(PWD, b.accounts.byPhone(PHONE).password);
        // Registration uses up the code.
        assertNull(b.accounts.code(PHONE));
    }

    @Test
    public void logIn() {
        b.accounts.register(PHONE, PWD);
        // A login attempt for another number comes first; the assertions below show that the
        // screen's own login decides the current user.
        login("13700000002", PWD);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the title opens the login screen.
        home.findViewById(R.id.tv_title).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_pwd, PWD);
        tap(login, R.id.btn_login);
        until("login", () -> login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with flagAccount set to 1.
        assertEquals(1, main.getIntExtra("flagAccount", 0));
        Member m = b.accounts.byPhone(PHONE);
        // The stored login user carries the member's id and token from the backend.
        assertEquals(m.id, ChatApplication.getInstance().getLoginUser().getMemberVoId());
        assertEquals(m.token, ChatApplication.getInstance().getLoginUser().getToken());
        MainActivity trade = Robolectric.buildActivity(MainActivity.class).setup().get();
        trade.findViewById(R.id.btn_container_trade).performClick();
        // A fresh MainActivity's trade tab shows the newly logged-in phone number.
        until("trade tab of " + PHONE, () -> trade.findViewById(R.id.tv_username) != null
                && PHONE.equals(text(trade, R.id.tv_username)));
    }

    /** The password travels in the login request's body, not in its address. */
    @Test
    public void loginPasswordInBody() {
        String[] body = new String[1];
        b.route("/member/login", c -> {
            body[0] = new String(c.body, java.nio.charset.StandardCharsets.UTF_8);
            // The route records the raw body and returns null; the app then shows the error toast,
            // which the test accepts since only the request is checked.
            return null;
        });
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_pwd, PWD);
        tap(login, R.id.btn_login);
        toast("账号或密码有误，请重新输入");
        // The body is the assertion message, so a failure shows what was sent.
        assertTrue(body[0], body[0].contains("password=" + PWD));
    }

    @Test
    public void profileNicknameAndAvatar() throws Exception {
        Member m = b.accounts.register(PHONE, PWD);
        // Fields set straight on the backend member must appear on the profile screen.
        m.nickName = "老茶";
        m.realName = "王五";
        ActivityController<MainActivity> c = mine();
        SettingActivity s = profile(c.get());
        assertEquals("老茶", text(s, R.id.tv_nickname));
        assertEquals(PHONE, text(s, R.id.tv_loginAccount));
        assertEquals(PHONE, text(s, R.id.tv_boundPhone));
        assertEquals("王五", text(s, R.id.tv_realName));
        s.findViewById(R.id.rl_nickName).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_nickname)).setText("茶客");
        d.findViewById(R.id.dialog_sure).performClick();
        until("nickname", () -> text(s, R.id.tv_nickname).equals("茶客"));
        // The edit reaches the backend, not just the label.
        assertEquals("茶客", b.accounts.byPhone(PHONE).nickName);

        // External storage is reported as mounted for the avatar flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.findViewById(R.id.rl_head).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with an image address makes the app start a crop request naming an
        // output file.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 320 by 320 PNG where the crop was told to save, then reports success.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Success shows as an alert dialog with this message.
        until("uploaded", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "上传成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        String avatar = b.accounts.byPhone(PHONE).avatar;
        // The backend's avatar path must name a stored, non-empty file.
        assertTrue(avatar, b.files.containsKey(avatar) && b.files.get(avatar).length > 0);

        s.finish();
        // Pausing and resuming Mine makes it load the profile again.
        c.pause().resume();
        // Matched by prefix because a cache key may add text after the image address.
        until("Mine shows the avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(k -> k.startsWith("https://api.app.example" + avatar)));
    }

    @Test
    public void logOut() {
        SettingActivity s = profile(mine().get());
        s.findViewById(R.id.btn_logout).performClick();
        next(s, LoginActivity.class);
        // Logging out clears the stored login user.
        assertNull(ChatApplication.getInstance().getLoginUser());
    }

    @Test
    public void feedback() {
        MainActivity main = mine().get();
        mineView(main).findViewById(R.id.rl_feedback).performClick();
        InsertFeedback f = next(main, InsertFeedback.class);
        type(f, R.id.et_insertContent, "希望增加夜间模式");
        tap(f, R.id.tv_insertSure);
        toast("反馈提交成功");
        // Feedback is stored per member id as a list; String.valueOf shows its single entry in
        // brackets.
        assertEquals("[希望增加夜间模式]", String.valueOf(b.accounts.feedback.get(b.accounts.byPhone(PHONE).id)));
    }

    @Test
    public void registerRules() {
        // Each rule is checked by its toast; the phone rule fires on tapping get code, the others
        // on submit.
        RegisterActivity r = register("12345", false);
        tap(r, R.id.btn_safecode);
        toast("手机号不合法,请重新输入");
        // An empty code counts as incomplete account information.
        fill(r, "", PWD, PWD);
        toast("请完善账号信息");
        fill(r, "123456", "abc", "abc");
        toast("密码不合法,请重新输入");
        fill(r, "123456", PWD, PWD + "9");
        toast("密码输入不一致,请重新输入");
        // Without tapping get code first, an otherwise valid form is refused.
        r = register(PHONE, false);
        fill(r, "123456", PWD, PWD);
        toast("请先获取验证码");
        r = register(PHONE, true);
        String code = b.accounts.code(PHONE);
        // Picks a code guaranteed to differ from the real one.
        fill(r, code.equals("000000") ? "111111" : "000000", PWD, PWD);
        toast("验证码错误");
        // A wrong code creates no account.
        assertNull(b.accounts.byPhone(PHONE));
        b.accounts.register(PHONE, PWD + "0");
        // The same form is resubmitted with the right code, so the wrong attempt didn't spoil it;
        // the number is now taken, so registration is refused and the stored password is kept.
        fill(r, code, PWD, PWD);
        toast("该手机号已注册");
        assertEquals(PWD + "0", b.accounts.byPhone(PHONE).password);
    }

    @Test
    public void loginNicknameAndFeedbackRules() {
        b.accounts.register(PHONE, PWD);
        LoginActivity login = loginScreen();
        // A seven-digit account is rejected as invalid before any password check.
        type(login, R.id.et_account, "1371234");
        type(login, R.id.et_pwd, PWD);
        tap(login, R.id.btn_login);
        toast("用户名或密码无效，请确认后重新输入");
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_pwd, "wrong999");
        tap(login, R.id.btn_login);
        toast("密码错误，请重新输入");
        // Neither failure logs anyone in.
        assertNull(ChatApplication.getInstance().getLoginUser());

        ActivityController<MainActivity> c = mine();
        SettingActivity s = profile(c.get());
        s.findViewById(R.id.rl_nickName).performClick();
        // Earlier toasts are cleared so only the empty-nickname toast remains to match.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        toast("请输入昵称");
        InsertFeedback f = Robolectric.buildActivity(InsertFeedback.class).setup().get();
        tap(f, R.id.tv_insertSure);
        toast("请输入反馈内容");
        // The nickname stays the phone number and no feedback was stored.
        assertEquals(PHONE, b.accounts.byPhone(PHONE).nickName);
        assertNull(b.accounts.feedback.get(b.accounts.byPhone(PHONE).id));
    }
}
