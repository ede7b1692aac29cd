/*
 * Robolectric tests of QR-code login through the phone's dialog and through LoginActivity, and of
 * logout. Each test waits with TestSupport.until and marks a code as scanned with
 * TestSupport.confirm on the QR image. The standIn's seen map is keyed by request path, so a test
 * can check whether a poll went out. Two tests then clear the poll key and feed late replies to a
 * closed screen's callbacks, and assertNoPollFollows checks that no new poll is sent.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.TestSupport;
import net.lorvoro.biu.data.api.PassportApiService;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.ui.MainFragment;
import net.lorvoro.biu.ui.login.LoginActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import playback.Fresh;
import retrofit2.Response;
import stubs.BiliStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * A regular expression used with String.matches: two 32-character hex values and DedeUserID
     * 42, the same mid the activity must reach.
     */
    static final String COOKIE = "SESSDATA=[0-9a-f]{32}; bili_jct=[0-9a-f]{32}; DedeUserID=42;";
    BiliStandIn standIn;

    @Before public void setUp() throws Exception {
        standIn = TestSupport.useStandIn();
        Fresh.manager();
    }

    static String savedCookie() {
        // The same preferences file and key that TaskRunner.prepare sends as the Cookie header;
        // null when nothing has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("biu_prefs", 0).getString("bili_cookies", null);
    }

    /** A late reply's repost runs after 3 s; no poll request may follow it. */
    void assertNoPollFollows() throws InterruptedException {
        // Moves the main looper's clock 4 s ahead, past the 3 s repost; the sleep gives calls off
        // the main thread time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(500);
        assertFalse(standIn.seen.containsKey("/x/passport-login/web/qrcode/poll"));
    }

    static LoginDialogFragment openDialog(MobileMainActivity activity) throws InterruptedException {
        // 2131427698 is R.id.img_user_avatar, as BuildTest checks; clicking it while logged out
        // opens the login dialog.
        activity.findViewById(2131427698).performClick();
        TestSupport.until(() -> activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
        LoginDialogFragment dialog = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
        // Waits until a poll is scheduled and the QR image has been set as a bitmap.
        TestSupport.until(() -> dialog.pollTask != null && dialog.qrImageView.getDrawable() instanceof BitmapDrawable);
        return dialog;
    }

    @Test public void dialogLoginSavesTheCookieRefreshesThePhoneAndCloses() throws Exception {
        MobileMainActivity activity = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        LoginDialogFragment dialog = openDialog(activity);
        TestSupport.until(() -> standIn.seen.containsKey("/x/passport-login/web/qrcode/poll"));
        assertEquals("请使用 Bilibili App 扫码登录", dialog.statusText.getText().toString());

        TestSupport.confirm(dialog.qrImageView);
        TestSupport.until(() -> "登录成功！".contentEquals(dialog.statusText.getText()));
        assertTrue(savedCookie(), savedCookie().matches(COOKIE));
        // A successful login loads user 42 and two favourite folders, then removes the dialog.
        TestSupport.until(() -> activity.userMid == 42 && activity.favFolders.size() == 2 && !dialog.isAdded());
    }

    @Test public void anExpiredCodeIsReplacedAndPollingGoesOn() throws Exception {
        MobileMainActivity activity = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        // A lifetime of 0 makes the first code expire, so the dialog must fetch a new key; the
        // lifetime is restored to 180 000 ms before confirming, so the new code can succeed.
        standIn.qrLifetimeMillis = 0;
        LoginDialogFragment dialog = openDialog(activity);
        String firstKey = dialog.qrcodeKey;
        TestSupport.until(() -> !firstKey.equals(dialog.qrcodeKey));
        standIn.qrLifetimeMillis = 180_000;

        TestSupport.confirm(dialog.qrImageView);
        TestSupport.until(() -> savedCookie() != null && savedCookie().matches(COOKIE));
    }

    @Test public void loginActivityLogsInAndFinishes() throws Exception {
        MobileMainActivity phone = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        phone.findViewById(2131428048).performLongClick();
        // The long click starts LoginActivity; its intent is taken from the phone's next started
        // activity.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(phone).getNextStartedActivity()).setup();
        LoginActivity activity = screen.get();
        TestSupport.until(() -> activity.pollTask != null);
        TestSupport.confirm(activity.qrImageView);
        TestSupport.until(activity::isFinishing);
        assertTrue(savedCookie(), savedCookie().matches(COOKIE));

        screen.destroy();
        // Clearing the poll path means only a poll sent after this point would be seen.
        standIn.seen.remove("/x/passport-login/web/qrcode/poll");
        // A failure arriving after the screen is destroyed must not schedule another poll.
        new QrCodePollCallback(activity.pollTask).onFailure(null, new IOException("a reply after the screen closed"));
        assertNoPollFollows();
    }

    @Test public void logoutClearsTheCookieAndResetsThePhone() throws Exception {
        TestSupport.logIn();
        MobileMainActivity activity = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        MainFragment home = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        TestSupport.until(() -> activity.userMid == 42 && home.adapter.getItemCount() == 4);
        home.search("钢琴");
        // Narrowing the list to one item makes the reset back to four items visible after logout.
        TestSupport.until(() -> home.adapter.getItemCount() == 1);

        activity.findViewById(2131427698).performClick();
        TestSupport.until(() -> activity.getSupportFragmentManager().findFragmentByTag("AccountDialogFragment") != null);
        AccountDialogFragment account = (AccountDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AccountDialogFragment");
        TestSupport.until(() -> account.getView() != null);
        account.getView().performClick();

        // Logout leaves the cookie as an empty string rather than removing the key.
        assertEquals("", savedCookie());
        assertEquals(0, activity.userMid);
        // The avatar returns to R.mipmap.default_cover, which is 2131755008.
        assertEquals(2131755008, shadowOf(((ImageView) activity.findViewById(2131427698)).getDrawable()).getCreatedFromResId());
        TestSupport.until(() -> home.adapter.getItemCount() == 4 && "热播精选".contentEquals(home.titleView.getText()));
    }

    @Test public void closingTheDialogStopsItsPolling() throws Exception {
        MobileMainActivity activity = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        LoginDialogFragment dialog = openDialog(activity);
        // While the dialog is open, its poll task is queued on its handler.
        assertTrue(dialog.handler.hasCallbacks(dialog.pollTask));
        // The view with id 2131427446 closes the dialog; the queued poll must be removed along
        // with it.
        dialog.getView().findViewById(2131427446).performClick();
        TestSupport.until(() -> !dialog.isAdded());
        assertFalse(dialog.handler.hasCallbacks(dialog.pollTask));

        standIn.seen.remove("/x/passport-login/web/qrcode/poll");
        new DialogQrCodePollCallback(dialog.pollTask).onFailure(null, new IOException("a poll reply after closing"));
        BiliResponse<PassportApiService.QrcodeGenerateData> code = new BiliResponse<>();
        code.data = new PassportApiService.QrcodeGenerateData();
        code.data.url = standIn.origin + "/late";
        code.data.qrcode_key = "late";
        // A late poll failure and a late new-code reply must neither restart polling.
        new DialogQrCodeCallback(dialog).onResponse(null, Response.success(code));
        assertNoPollFollows();
    }
}
