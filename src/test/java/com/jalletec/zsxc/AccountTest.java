/*
 * Drives the account screens under Robolectric against the BackendServer that AppTest starts for
 * each test, then checks the rules underneath: the phone check, password hashing, the saved user
 * and the code countdown. Helpers type into views and click, open the register screen through the
 * login links, and fetch a code by triggering the request, running the countdown service by hand
 * and reading the code the server store kept. Results are read from toasts, started intents, the
 * user saved in the "ZSXC" preferences and the static MyApplication.user. That static user carries
 * over between steps, so restart() is what simulates a new launch.
 */
package com.jalletec.zsxc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.jalletec.zsxc.activity.LoginActivity_;
import com.jalletec.zsxc.activity.MainActivity_;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.activity.PosSelectActivity_;
import com.jalletec.zsxc.activity.RegisterActivity_;
import com.jalletec.zsxc.activity.SettingActivity_;
import com.jalletec.zsxc.model.UserInfo;
import com.jalletec.zsxc.service.RegisterCodeTimerService;
import com.jalletec.zsxc.util.MD5;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgot password, log out, and the rules they rest on. */
public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads from the same "ZSXC" preferences that AppTest.signIn writes; the tests treat null as
     * nobody logged in.
     */
    private static UserInfo saved() {
        return new SharePreferenceUtil(app(), "ZSXC").getUserInfo();
    }

    /** The server's answer to a login with this phone and stored password hash. */
    private int serverLogin(String phone, String md5) {
        // Calls the server store directly, skipping HTTP and the UI, so the result shows what the
        // backend itself holds for this phone.
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("password", md5);
        // Status 1 means this hash is the account's current password and 0 means any other hash,
        // e.g. the pre-reset hash in forgotPassword.
        return server.store.call("user/login", p, "").getIntValue("status");
    }

    /**
     * Opens a fresh login screen on each call and returns right after the click; callers wait for
     * the toast or the next screen themselves.
     */
    private LoginActivity_ login(String phone, String password) {
        LoginActivity_ a = open(LoginActivity_.class, null);
        type(a, R.id.etAccount, phone);
        type(a, R.id.etPassword, password);
        click(a, R.id.login);
        return a;
    }

    /** Opens RegisterActivity_ the way the login screen does (tvReg or tvForget). */
    private RegisterActivity_ fromLogin(int link, int type) {
        LoginActivity_ login = open(LoginActivity_.class, null);
        // The link click only records the next intent, and the screen is then built from that
        // exact intent so its extras arrive unchanged.
        click(login, link);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The type extra selects the mode: 104 from tvReg, 105 from tvForget; a missing extra
        // reads as 0 and fails here.
        assertEquals(type, next.getIntExtra("type", 0));
        return Robolectric.buildActivity(RegisterActivity_.class, next).setup().get();
    }

    /** Asks for a code and runs the countdown service the app started; returns the code sent. */
    private String getCode(RegisterActivity_ a, String phone) throws InterruptedException {
        Button btn = a.findViewById(R.id.btnGetCode);
        type(a, R.id.etPhone, phone);
        click(a, R.id.btnGetCode);
        // The reply arrives asynchronously on the main looper, so the service intent is looked for
        // only after the button has gone disabled.
        waitUntil(() -> !btn.isEnabled());
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(RegisterCodeTimerService.class.getName(), cls(service));
        // Robolectric only records started services, so the countdown is built from the captured
        // intent and its start command is run by hand.
        Robolectric.buildService(RegisterCodeTimerService.class, service).create().startCommand(0, 1);
        // The code is taken from what the server store recorded for this phone, not from any
        // screen.
        return server.store.lastCode(phone);
    }

    /** Log in; flag 1 goes to the main screen, flag 0 to the school choice. */
    @Test
    public void logIn() throws Exception {
        assertTrue(MyApplication.isFirstUse());
        // User 1's login finishes the login screen, shows the success toast, and leaves id 1 both
        // in the preferences and in MyApplication.user.
        LoginActivity_ a = login("13800000001", "123456");
        assertEquals(MainActivity_.class.getName(), cls(waitStarted(a)));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        UserInfo u = saved();
        assertEquals(Long.valueOf(1), u.getId());
        assertEquals("13800000001", u.getPhone());
        assertEquals("jia@example.com", u.getEmail());
        assertEquals(Long.valueOf(1), MyApplication.user.getId());
        assertFalse(MyApplication.isFirstUse());

        // A second login overwrites the saved user with id 2 and leads to the school choice
        // instead.
        assertEquals(PosSelectActivity_.class.getName(), cls(waitStarted(login("13800000002", "123456"))));
        assertEquals(Long.valueOf(2), saved().getId());
    }

    /** Log-in errors: malformed phone, empty password, wrong password stay on the screen. */
    @Test
    public void logInRejected() throws Exception {
        // Ten digits fail the phone rule before any request, so the toast is checked at once
        // without waiting; the empty-password refusal is local too.
        LoginActivity_ a = login("1380000000", "123456");
        assertEquals("手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etAccount, "13800000001");
        type(a, R.id.etPassword, "");
        click(a, R.id.login);
        assertEquals("密码不能为空哟", ShadowToast.getTextOfLatestToast());
        // Only the wrong password needs the server, hence waitToast; afterwards nothing is
        // started, saved or set as the current user.
        type(a, R.id.etPassword, "654321");
        click(a, R.id.login);
        waitToast("登录失败，请重新登录");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertNull(saved());
        assertNull(MyApplication.user);
    }

    /** Register a new number: countdown on the button, then the user is saved and chooses a school. */
    @Test
    public void register() throws Exception {
        // Registration mode is reached through the login link, which must carry type 104 and gives
        // the screen its register title.
        RegisterActivity_ a = fromLogin(R.id.tvReg, 104);
        assertEquals("注册", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        Button btn = a.findViewById(R.id.btnGetCode);
        String code = getCode(a, "13900000009");
        // Idling delivers the countdown's first message, 60 seconds; one second later the button
        // reads 59 and is still disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重发", btn.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", btn.getText().toString());
        assertFalse(btn.isEnabled());
        // After 59 more seconds, 60 in total, the end message restores the button text and enables
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新获取验证码", btn.getText().toString());
        assertTrue(btn.isEnabled());

        type(a, R.id.etCode, code);
        type(a, R.id.etPassword, "abcdef");
        type(a, R.id.etPassword1, "abcdef");
        click(a, R.id.btnOk);
        assertEquals(PosSelectActivity_.class.getName(), cls(waitStarted(a)));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", saved().getPhone());
        // The new account gets id 4 from the server, and both the preferences and
        // MyApplication.user hold it.
        assertEquals(Long.valueOf(4), saved().getId());
        assertEquals(Long.valueOf(4), MyApplication.user.getId());
        // The server accepts this hash for the new number, so what reached the server was the
        // hash, not the typed text.
        assertEquals(1, serverLogin("13900000009", "e8d034891255c3290cfb2a369f7cf5a2"));
    }

    /** Registration errors: bad phone, existing number, short/long/unmatched password, wrong and expired code. */
    @Test
    public void registerRejected() throws Exception {
        // Built directly with type 104 so that each refusal below can be triggered in turn on one
        // screen.
        RegisterActivity_ a = Robolectric.buildActivity(RegisterActivity_.class,
                new Intent(app(), RegisterActivity_.class).putExtra("type", 104)).setup().get();
        type(a, R.id.etPhone, "1380000000a");
        click(a, R.id.btnGetCode);
        assertEquals("您输入的手机号码格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
        // An existing number is refused by the server at the code request, and no countdown
        // service is started.
        type(a, R.id.etPhone, "13800000001");
        click(a, R.id.btnGetCode);
        waitToast("账号已经存在，请重新输入账号");
        assertNull(shadowOf(a).getNextStartedService());
        type(a, R.id.etCode, "123456");
        type(a, R.id.etPassword, "abcdef");
        type(a, R.id.etPassword1, "abcdef");
        // Submitting anyway with that number is refused by the server as an existing account.
        click(a, R.id.btnOk);
        waitToast("注册失败，账号已存在，你可以尝试找回密码");

        String code = getCode(a, "13900000009");
        // Picks a six-digit code that is certain to differ from the real one, whatever the store
        // generated.
        type(a, R.id.etCode, code.equals("000000") ? "000001" : "000000");
        click(a, R.id.btnOk);
        waitToast("注册码验证失败，请重新输入");
        type(a, R.id.etCode, code);
        // The length and match checks run locally once the code is correct, so their toasts are
        // asserted without waiting.
        type(a, R.id.etPassword, "12345");
        click(a, R.id.btnOk);
        assertEquals("密码长度不能低于6位，请重新输入", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPassword, "abcdefghijk");
        click(a, R.id.btnOk);
        assertEquals("密码长度不能超过于16位，请重新输入", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPassword, "abcdef");
        type(a, R.id.etPassword1, "abcdeg");
        click(a, R.id.btnOk);
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPassword1, "abcdef");
        // A zero lifetime makes even the correct code count as expired on submit.
        server.store.setCodeLifetime(0);
        click(a, R.id.btnOk);
        waitToast("注册码已失效，请重新获取");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(saved());
    }

    /** Forgot password: unknown number refused; reset code, new password stored, then logged in with it. */
    @Test
    public void forgotPassword() throws Exception {
        // Reset mode is the same screen opened from tvForget with type 105 and a reset title.
        RegisterActivity_ a = fromLogin(R.id.tvForget, 105);
        assertEquals("重置密码", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // An unknown number is refused for reset, the inverse of the registration check, and again
        // no countdown starts.
        type(a, R.id.etPhone, "13900000009");
        click(a, R.id.btnGetCode);
        waitToast("账号不存在，请重新输入账号");
        assertNull(shadowOf(a).getNextStartedService());

        // User 3 resets with a fresh code and is then logged in, ending on the main screen.
        type(a, R.id.etCode, getCode(a, "13800000003"));
        type(a, R.id.etPassword, "newpw12");
        type(a, R.id.etPassword1, "newpw12");
        click(a, R.id.btnOk);
        assertEquals(MainActivity_.class.getName(), cls(waitStarted(a)));
        // Two toasts appear, so the reset toast is looked up in the toast history and the login
        // toast is checked as the latest.
        assertTrue(ShadowToast.showedToast("修改密码成功"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Long.valueOf(3), saved().getId());
        assertEquals(1, serverLogin("13800000003", "05cc0eb82eda0baff9f40353f1fd8205"));
        // The old hash is refused; passwordMd5 shows it is the hash of 123456.
        assertEquals(0, serverLogin("13800000003", "e14fcd72fc01736928c70c08a0328de5"));
    }

    private MainActivity_ launch() {
        // The launcher intent starts the main screen as a cold start would, so the main screen's
        // redirect decision is what gets tested.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity_.class, launcher).setup().get();
    }

    /** Log out; the next start shows login; logging in again sticks across a restart. */
    @Test
    public void logOut() throws Exception {
        // Saves user 1 and restarts so that MyApplication loads it as a real launch would.
        signIn(1, "13800000001", 2);
        restart();
        SettingActivity_ s = open(SettingActivity_.class, null);
        // The exit button must open login, finish the settings screen and clear the saved user.
        click(s, R.id.btn_exit);
        assertEquals(LoginActivity_.class.getName(), cls(shadowOf(s).getNextStartedActivity()));
        assertTrue(s.isFinishing());
        assertNull(saved());

        // With nothing saved, a fresh launch redirects to login, and that captured intent builds
        // the login screen.
        restart();
        MainActivity_ main = launch();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), cls(toLogin));
        LoginActivity_ l = Robolectric.buildActivity(LoginActivity_.class, toLogin).setup().get();
        type(l, R.id.etAccount, "13800000001");
        type(l, R.id.etPassword, "123456");
        click(l, R.id.login);
        assertEquals(MainActivity_.class.getName(), cls(waitStarted(l)));

        // After logging in again, a further restart and launch stay on the main screen with no
        // redirect.
        restart();
        main = launch();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /** Rule: the mobile-number check (1, then 3-9, then 9 digits). */
    @Test
    public void mobileNumberRule() {
        assertTrue(MyTextUtil.isMobileNO("13800000001"));
        assertTrue(MyTextUtil.isMobileNO("19912345678"));
        // Rejected in turn: empty, second digit 2, first digit 2, ten digits, twelve digits, and a
        // letter.
        for (String bad : new String[]{"", "12800000001", "23800000001", "1380000000", "138000000011", "1380000000a"}) {
            assertFalse(bad, MyTextUtil.isMobileNO(bad));
        }
    }

    /** Rule: the password goes out as 32-digit lower-case MD5 hex of its UTF-8 bytes. */
    @Test
    public void passwordMd5() {
        // The second value keeps five leading zeros, so the hex must be zero-padded to 32 digits;
        // the third fixes how non-ASCII characters are encoded.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", MD5.getMD5("123456"));
        assertEquals("00000fe1006c8ce47a15e096f1e3de66", MD5.getMD5("pw443"));
        assertEquals("d18902dd4cc8df459a9e769dc749888d", MD5.getMD5("密码123"));
    }

    /** Rule: the saved user reads back field by field (also after a restart); id -1 reads back as no user. */
    @Test
    public void savedUserRoundTrip() {
        assertNull(saved());
        SharePreferenceUtil sp = new SharePreferenceUtil(app(), "ZSXC");
        // The nine fields get distinct values, so a swapped field would show in the array
        // comparison.
        sp.setUserInfo(new UserInfo(7L, "小明", "13800000007", "http://a/b.png", "m@x.cn", "110101", 1, 3, 1));
        restart();
        UserInfo u = MyApplication.user;
        assertArrayEquals(new Object[]{7L, "小明", "13800000007", "http://a/b.png", "m@x.cn", "110101", 1, 3, 1},
                new Object[]{u.getId(), u.getName(), u.getPhone(), u.getImage(), u.getEmail(), u.getIDCard(),
                        u.getGender(), u.getState(), u.getFlag()});
        // Setting id -1 and saving through MyApplication makes the next restart load no user.
        u.setId(-1L);
        MyApplication.saveUserInfo(sp);
        restart();
        assertNull(MyApplication.user);
    }

    /** Rule: the countdown sends 1001 "N秒后重发" from 60 down to 1 each second, then END_RUNNING and stops itself. */
    @Test
    public void countdownMessages() {
        List<String> seen = new ArrayList<>();
        // The static handler records each message as what plus obj, on the main looper the test
        // advances.
        RegisterCodeTimerService.setHandler(new Handler(Looper.getMainLooper(), m -> seen.add(m.what + " " + m.obj)));
        ServiceController<RegisterCodeTimerService> c =
                Robolectric.buildService(RegisterCodeTimerService.class).create().startCommand(0, 1);
        // By 59.5 seconds, the messages due at 0 through 59 seconds have arrived: 60 of them, the
        // last counting 1, and the service is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59500));
        assertEquals(60, seen.size());
        assertEquals("1001 1秒后重发", seen.get(59));
        assertFalse(shadowOf(c.get()).isStoppedBySelf());
        // Crossing 60 seconds delivers the end message as the 61st, and the service has stopped
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(61, seen.size());
        // Message i counts 60 - i, e.g. index 0 shows 60 and index 59 shows 1.
        for (int i = 0; i < 60; i++) {
            assertEquals("1001 " + (60 - i) + "秒后重发", seen.get(i));
        }
        assertEquals("1002 重新获取验证码", seen.get(60));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
