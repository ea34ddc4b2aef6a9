/*
 * Drives MineActivity under Robolectric against one loopback ApiServer, shared by every test in
 * the class. Each test clears the stored preferences and builds a fresh activity. The helpers tap
 * views and read the latest dialog, then open whatever activity was started. Network results
 * arrive on the main looper from a worker thread, so await keeps idling that looper until the
 * expected toast or stored value appears.
 */
package com.weldarel.pro.Ym.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.weldarel.pro.Ym.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The app's jobs, tapped as a user would, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private static final String PHONE = "13800000000";
    private static ApiServer server;
    private MineActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes a free port. The address is set before any activity is built, for
        // App.onCreate, which reads "api.host" as the server.
        server = new ApiServer(0);
        System.setProperty("api.host", server.url());
    }

    @Before
    public void setUp() {
        // Starts each test with no login flag, token or phone left from an earlier test.
        SPUtils.getInstance().clear();
        start();
    }

    private void start() {
        activity = Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 500 times, 10 ms apart, for about 5 s in all. Idling the looper each round
        // runs the callbacks that the HTTP stub posts to the main thread. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertScreen(String status, int tip, int button) {
        assertEquals(status, ((TextView) activity.findViewById(R.id.tv_login_status)).getText().toString());
        assertEquals(tip, activity.findViewById(R.id.tv_unlogin_tip).getVisibility());
        assertEquals(button, activity.findViewById(R.id.btn_delete_account).getVisibility());
    }

    private Dialog tap(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
        // If the tap shows no new dialog, this returns the earlier one. In j2's last check, that
        // is the dialog already closed in the loop, so isShowing is false.
        return ShadowDialog.getLatestDialog();
    }

    private <T extends Activity> T next(Class<T> type) {
        // Pops the next started intent and checks its target class. The activity is then built
        // from that intent, so WebActivity reads its title and url extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Dialog sendCode(String phone) {
        Dialog dialog = tap(R.id.iv_mine_head);
        ((EditText) dialog.findViewById(R.id.et_login_phone)).setText(phone);
        dialog.findViewById(R.id.count_down).performClick();
        return dialog;
    }

    private void submit(Dialog dialog, String code, boolean agreed) {
        ((EditText) dialog.findViewById(R.id.et_login_code)).setText(code);
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(agreed);
        dialog.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in, and waits for the user info to store the phone (J5). */
    private void logIn(Dialog dialog) throws Exception {
        // The sent toast means the server has stored a code, so codes.get(PHONE) returns it. In
        // j4j5 this toast has already been shown, so the wait passes at once.
        await(() -> showedToast("验证码发送成功"));
        submit(dialog, server.codes.get(PHONE), true);
        await(() -> PHONE.equals(SPUtils.getInstance().getString("phone")));
    }

    private String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void j1LauncherStartsLoggedOut() {
        assertEquals(MineActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        assertScreen("未登录状态", View.VISIBLE, View.GONE);
    }

    @Test
    public void j1LoginFlagShowsLoggedInAndFetchesUserInfo() throws Exception {
        SPUtils.getInstance().put("login", true);
        // Rebuilds the activity so that its screen is drawn from the login flag just stored.
        start();
        assertScreen("已登录", View.INVISIBLE, View.VISIBLE);
        // No token is stored: the server refuses the user info.
        await(() -> showedToast("请先登录"));
    }

    @Test
    public void j2HeadTipAndVipOpenTheDialogOnlyWhileLoggedOut() {
        // All three entry points must open the login dialog with the phone field focused, and
        // iv_close must dismiss it.
        for (int id : new int[] {R.id.iv_mine_head, R.id.tv_unlogin_tip, R.id.ll_open_vip}) {
            Dialog dialog = tap(id);
            assertTrue(dialog.isShowing());
            assertTrue(dialog.findViewById(R.id.et_login_phone).isFocused());
            dialog.findViewById(R.id.iv_close).performClick();
            assertFalse(dialog.isShowing());
        }
        // The flag is set without rebuilding the activity, and the vip row then shows no dialog.
        SPUtils.getInstance().put("login", true);
        assertFalse(tap(R.id.ll_open_vip).isShowing());
    }

    @Test
    public void j3SendsCodeAndCountsDownOnlyAfterTheServerConfirms() throws Exception {
        // Seven digits are rejected before any request is sent.
        sendCode("1380000");
        assertTrue(showedToast("请输入正确的手机号"));
        // Nothing listens on loopback port 1, so the connection is refused. The toast that follows
        // carries the exception text.
        EasyConfig.getInstance().setServer("http://127.0.0.1:1/");
        TextView countDown = sendCode(PHONE).findViewById(R.id.count_down);
        await(() -> ShadowToast.getTextOfLatestToast().contains("refused"));
        // The countdown starts only after the server confirms, so a failed send leaves the view
        // enabled.
        assertTrue(countDown.isEnabled());
        EasyConfig.getInstance().setServer(server.url());
        countDown.performClick();
        await(() -> showedToast("验证码发送成功"));
        assertTrue(server.codes.containsKey(PHONE));
        assertFalse(countDown.isEnabled());
        // The first tick comes at 60000 ms left: (60000 + 999) / 1000 = 60.
        assertEquals("60s", countDown.getText().toString());
        // Advancing 60 s lets the timer finish, which restores the saved text and re-enables the
        // view.
        idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", countDown.getText().toString());
        assertTrue(countDown.isEnabled());
    }

    @Test
    public void j4ChecksPhoneThenCodeThenAgreement() {
        Dialog dialog = tap(R.id.iv_mine_head);
        // The phone is checked first even though the code is valid. The empty code is checked
        // next, and the agreement box last.
        submit(dialog, "123456", true);
        assertTrue(showedToast("请输入正确的手机号"));
        ((EditText) dialog.findViewById(R.id.et_login_phone)).setText(PHONE);
        submit(dialog, "", true);
        assertTrue(showedToast("验证码不能为空"));
        submit(dialog, "123456", false);
        assertTrue(showedToast("请阅读并同意用户协议和隐私政策"));
    }

    @Test
    public void j4j5WrongCodeIsRefusedRightCodeLogsInAndStoresPhone() throws Exception {
        Dialog dialog = sendCode(PHONE);
        await(() -> showedToast("验证码发送成功"));
        // The server drops a stored code only when it matches, so the right code still works for
        // logIn afterwards.
        submit(dialog, "wrong", true);
        await(() -> showedToast("验证码错误"));
        assertFalse(SPUtils.getInstance().getBoolean("login", false));
        assertTrue(dialog.isShowing());
        logIn(dialog);
        assertTrue(showedToast("登录成功"));
        assertTrue(SPUtils.getInstance().getBoolean("login", false));
        // The stored token must be one that the server issued.
        assertTrue(server.tokens.containsKey(SPUtils.getInstance().getString("token")));
        assertFalse(dialog.isShowing());
        assertScreen("已登录", View.INVISIBLE, View.VISIBLE);
    }

    @Test
    public void j6LogoutEndsTheToken() throws Exception {
        logIn(sendCode(PHONE));
        String token = SPUtils.getInstance().getString("token");
        activity.findViewById(R.id.btn_delete_account).performClick();
        await(() -> showedToast("注销成功"));
        assertFalse(SPUtils.getInstance().getBoolean("login", true));
        assertScreen("未登录状态", View.VISIBLE, View.GONE);
        // Logout must end the token on the server and leave the local token empty.
        assertFalse(server.tokens.containsKey(token));
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void j7PolicyPagesShowTitleAndLoadUrl() {
        tap(R.id.ll_mine_pricacy);
        WebActivity web = next(WebActivity.class);
        assertEquals("隐私政策", web.getTitle().toString());
        // The privacy page is expected under the default host, not under the test server.
        assertEquals("https://api.app-host.example/uploads/pact/privacy7.html", loaded(web));
        // The user-agreement link inside the login dialog opens another WebActivity.
        tap(R.id.iv_mine_head).findViewById(R.id.tv_user_agree).performClick();
        assertEquals("https://docs.qq.com/doc/p/6e2f5abae91df5f4f9e77964fab5b1bd0248fbe5",
                loaded(next(WebActivity.class)));
    }

    @Test
    public void j8AboutShowsTheVersion() {
        tap(R.id.ll_mine_about);
        TextView about = next(AboutActivity.class).findViewById(R.id.tv_about);
        // The about text holds the package versionName, which this check expects to contain "1.0".
        assertTrue(about.getText().toString().contains("1.0"));
    }

    @Test
    public void j9FeedbackRowOpensFeedBackActivity() {
        tap(R.id.ll_feedback);
        next(FeedBackActivity.class);
    }
}
