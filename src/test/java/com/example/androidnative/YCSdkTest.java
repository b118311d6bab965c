/*
 * Checks how YCSdk serves the game, with a freshly built and set-up activity before each test.
 * Calls go in through its public methods, or through GameCall with a JSON string whose func_name
 * picks the action. Effects are read back from log tags (Unity for messages to the game, EyouSDK
 * for the sign-in and payment calls), from SharedPreferences, from started intents and from
 * downloaded files. logs() idles the main looper first, so that work posted by the calls has run
 * before anything is read.
 */
package com.example.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What YCSdk does for the game, through the activity as Robolectric starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class YCSdkTest {

    /**
     * Serves as the download source: the hot-update test points the lebian.server property at its
     * folder, and the rule deletes the folder after each test.
     */
    @Rule public TemporaryFolder server = new TemporaryFolder();
    private ActivityController<YCSdk> controller;
    private YCSdk sdk;

    @Before
    public void start() {
        // setup() runs create, start, post-create, resume and visible, so the SDK init and the
        // splash from onCreate are done before each test body.
        controller = Robolectric.buildActivity(YCSdk.class).setup();
        sdk = controller.get();
    }

    private static List<String> logs(String tag) {
        // Without this idle, messages that the calls posted to the main thread would not be in the
        // log yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static String lastToUnity() {
        List<String> messages = logs("Unity");
        // Throws if nothing has been sent to Unity yet, so each caller must first make a call that
        // answers.
        return messages.get(messages.size() - 1);
    }

    private SharedPreferences sdkPrefs() {
        // The file the publisher SDK keeps autoLogin and the four service flags in, so tests can
        // both set and read them.
        return sdk.getSharedPreferences("EyouSDK", Activity.MODE_PRIVATE);
    }

    private void setDeviceId(String id) {
        Settings.Secure.putString(sdk.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void startsFromTheManifestInsideUnityWithTheSplashUntilHideSplash() {
        assertEquals("com.zalbezo.eo", sdk.getPackageName());
        Intent launch = sdk.getPackageManager().getLaunchIntentForPackage("com.zalbezo.eo");
        assertEquals(YCSdk.class.getName(), launch.getComponent().getClassName());
        assertEquals(sdk, UnityPlayer.currentActivity);
        assertEquals(sdk, YCSdk.mActivity);
        assertTrue(logs("EyouSDK").contains("sdkInitialize com.zalbezo.eo"));
        // Exactly one line means the voice engine was initialised once during setup.
        assertEquals(1, logs("GCloudVoiceEngine").size());

        // The content view's first child is the player view, and the splash image is the player's
        // first child; an empty player after HideSplash shows the splash was removed.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) player.getChildAt(0);
        int splashId = sdk.getResources().getIdentifier("splash", "drawable", "com.zalbezo.eo");
        assertNotEquals(0, splashId);
        assertEquals(splashId, shadowOf(splash.getBackground()).getCreatedFromResId());
        sdk.HideSplash();
        // Idled because the removal may be posted to the main thread rather than done inside
        // HideSplash.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void roleContextAndDeviceIdReachTheSdkCalls() {
        setDeviceId("9774d56d682e549c");
        assertEquals("9774d56d682e549c", sdk.GetDeviceUniqueID());
        // The world, character and SDK uid set here are what the later calls pass as serverId,
        // roleid and sdkuid, as the expected log lines show.
        sdk.SetWroldID("s1");
        sdk.SetCharGUID("r1");
        sdk.SetSdkUID("u1");
        assertEquals("u1", sdk.GetSdkUID());
        assertEquals("1", sdk.getGameID());
        assertEquals("", sdk.GetGameChannel());

        // google_sku appears in the pay request as googleSku; none of these four calls messages
        // Unity, so each is checked through its EyouSDK log line.
        sdk.GameCall("{\"func_name\":\"GamePay\",\"product\":\"p1\",\"amount\":\"6\",\"google_sku\":\"sku1\",\"cp_order_id\":\"o1\",\"ctext\":\"c1\"}");
        sdk.GameCall("{\"func_name\":\"MorePay\",\"ctext\":\"c2\"}");
        sdk.GameCall("{\"func_name\":\"GameOpenCustomerService\"}");
        sdk.GameCall("{\"func_name\":\"GameStartForGift\"}");
        List<String> sdkLogs = logs("EyouSDK");
        assertTrue(sdkLogs.contains("eyouPay serverId=s1 roleid=r1 sdkuid=u1 product=p1 amount=6 googleSku=sku1 cpOrderId=o1 ctext=c1: unpaid"));
        assertTrue(sdkLogs.contains("morePay serverId=s1 roleid=r1 sdkuid=u1 ctext=c2: unpaid"));
        assertTrue(sdkLogs.contains("openCustomerService serverId=s1 roleid=r1 sdkuid=u1"));
        assertTrue(sdkLogs.contains("startForGift serverId=s1 roleid=r1 sdkuid=u1"));
    }

    @Test
    public void gameLoginAnswersWithTheAccountOrTheReason() {
        setDeviceId("9774d56d682e549c");
        sdk.GameCall("{\"func_name\":\"GameLogin\"}");
        // On success the device id goes to Unity as account_id and is also kept as the SDK uid.
        assertEquals("GameManager.OnSdkResult {\"func_name\":\"LoginResult\",\"account_id\":\"9774d56d682e549c\"}", lastToUnity());
        assertEquals("9774d56d682e549c", sdk.GetSdkUID());

        // With no device id, sign-in fails: the reason goes to Unity as LeaveLoginResult and the
        // kept uid becomes empty, not null.
        setDeviceId(null);
        sdk.GameCall("{\"func_name\":\"GameLogin\"}");
        assertEquals("GameManager.OnSdkResult {\"func_name\":\"LeaveLoginResult\",\"reason\":\"no device id\"}", lastToUnity());
        assertEquals("", sdk.GetSdkUID());
    }

    @Test
    public void gameLoginFlagAndSetAutoLoginStautsSetAutoLogin() {
        setDeviceId("9774d56d682e549c");
        // Flag "1" turns auto login on and "0" turns it off; GameSetAutoLoginStauts turns it on
        // with no argument.
        sdk.GameCall("{\"func_name\":\"GameLogin\",\"flag\":\"1\"}");
        assertTrue(sdkPrefs().getBoolean("autoLogin", false));
        sdk.GameCall("{\"func_name\":\"GameLogin\",\"flag\":\"0\"}");
        assertFalse(sdkPrefs().getBoolean("autoLogin", true));
        sdk.GameCall("{\"func_name\":\"GameSetAutoLoginStauts\"}");
        assertTrue(sdkPrefs().getBoolean("autoLogin", false));
        // no flag, after the successful logins above: off
        sdk.GameCall("{\"func_name\":\"GameLogin\"}");
        assertFalse(sdkPrefs().getBoolean("autoLogin", true));
    }

    @Test
    public void badGameCallsAreLoggedAndDoNothingElse() {
        int before = logs("Unity").size();
        // The three bad inputs are text that is not JSON, JSON without func_name, and a GamePay
        // missing google_sku, cp_order_id and ctext.
        sdk.GameCall("not json");
        sdk.GameCall("{\"name\":\"GameLogin\"}");
        sdk.GameCall("{\"func_name\":\"GamePay\",\"product\":\"p1\",\"amount\":\"6\"}");
        // Each bad call leaves exactly one GameCallInto line and sends nothing to Unity or to
        // payment.
        assertEquals(3, logs("GameCallInto").size());
        assertEquals(before, logs("Unity").size());
        assertTrue(logs("EyouSDK").stream().noneMatch(log -> log.startsWith("eyouPay")));
    }

    @Test
    public void googlePlayOpensTheStorePageOfThisApp() {
        sdk.GameCall("{\"func_name\":\"GameGoGooglePlay\"}");
        // Robolectric starts no real activity, so the store intent is taken from the activity's
        // queue of started intents.
        Intent store = shadowOf(sdk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalbezo.eo", store.getDataString());
    }

    @Test
    public void areaAnswerSaysOneForTaiwanAndZeroElsewhere() {
        sdk.GameCall("{\"func_name\":\"GameIsTWDCurrency\"}");
        assertEquals("GameManager.OnSdkResult {\"func_name\":\"EYouGameAreaResult\",\"istw\":\"0\"}", lastToUnity());
        // A new activity is built after the qualifier change so that its configuration carries
        // country TW.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        Robolectric.buildActivity(YCSdk.class).setup().get().GameCall("{\"func_name\":\"GameIsTWDCurrency\"}");
        assertEquals("GameManager.OnSdkResult {\"func_name\":\"EYouGameAreaResult\",\"istw\":\"1\"}", lastToUnity());
    }

    @Test
    public void serviceInfoSendsTheFourFlags() {
        // Only two flags are set, so the other two read as false and the answer is 1, 0, 0, 1;
        // note that the answer spells the first key isFBshow.
        sdkPrefs().edit().putBoolean("isFbShow", true).putBoolean("isEvalShow", true).apply();
        sdk.GameCall("{\"func_name\":\"GameEyouServiceInfo\"}");
        assertEquals("GameManager.OnSdkResult {\"func_name\":\"ZalbeZoServiceInfo\",\"isFBshow\":\"1\","
                + "\"isMorePayShow\":\"0\",\"isFbEffectShow\":\"0\",\"isEvalShow\":\"1\"}", lastToUnity());
    }

    @Test
    public void hotUpdateDownloadsTheServerFolder() throws IOException {
        // Two server files of 3 and 5 bytes give a total size of 8.
        Files.write(server.newFile("a.pak").toPath(), new byte[3]);
        Files.write(server.newFile("b.pak").toPath(), new byte[5]);
        System.setProperty("lebian.server", server.getRoot().getPath());
        sdk.HotfixCheck();
        // Nothing has been downloaded yet, so the update query answers 1.
        assertEquals("queryHandler invoke: result:1", logs("queryHandler").get(0));
        assertEquals(8, sdk.LebianGetTotalSize());
        assertEquals(0, sdk.LebianApiGetCurrentDlSize());
        assertTrue(sdk.LebianIsSmallPkg());

        // While the download is closed, a full download copies nothing and the size stays 0; once
        // reopened, a.pak (3 bytes) comes through.
        sdk.LebainCloseDownload();
        sdk.LebainDownloadFullRes();
        assertEquals(0, sdk.LebianApiGetCurrentDlSize());
        sdk.LebianApiOpenDownload();
        sdk.LebianApiSingleFileDownload("a.pak");
        assertEquals(3, sdk.LebianApiGetCurrentDlSize());
        // 3 of 8 bytes gives 3 * 100 / 8 = 37 by integer division; after the full download the
        // same call gives 100.
        sdk.LebainGetDownloadProportion();
        assertFalse(sdk.LebainIsDownloadFinished());

        sdk.LebainDownloadFullRes();
        assertEquals(8, sdk.LebianApiGetCurrentDlSize());
        assertTrue(sdk.LebainIsDownloadFinished());
        assertFalse(sdk.LebianIsSmallPkg());
        sdk.LebainGetDownloadProportion();
        assertEquals(List.of("pHandler invoke: result:37", "pHandler invoke: result:100"), logs("GetDownloadProportion"));
        // Everything is downloaded now, so the update query answers 0.
        sdk.HotfixCheck();
        assertEquals("queryHandler invoke: result:0", logs("queryHandler").get(1));
    }

    @Test
    public void backKeyIsSentToTheGameAndTheActivityStays() {
        // The down event is consumed (returns true); across both events only one
        // OnBackPressedResult reaches Unity, and the activity does not finish.
        assertTrue(sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, logs("Unity").stream().filter(m -> m.contains("OnBackPressedResult")).count());
        assertFalse(sdk.isFinishing());
    }

    @Test
    public void restartStartsTheLaunchActivityAfreshThenExits() {
        SecurityManager previous = System.getSecurityManager();
        // This manager allows everything but exit, which it turns into a SecurityException, so
        // DoRestartApp's System.exit ends the call instead of the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            sdk.DoRestartApp(0);
            // Reached only if DoRestartApp returned without calling exit.
            throw new AssertionError("no exit");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Restored in finally so that later tests never run under the exit-blocking manager.
            System.setSecurityManager(previous);
        }
        // Read after the exit, so the restart intent must have been started before exit was
        // called.
        Intent restart = shadowOf(sdk).getNextStartedActivity();
        assertEquals(YCSdk.class.getName(), restart.getComponent().getClassName());
        assertEquals("com.zalbezo.eo", restart.getComponent().getPackageName());
        // Both task flags must be set; other flags may be set too.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, restart.getFlags() & task);
    }

    @Test
    public void endTearsDownTheSdkThenTellsUnityAndResultsReachTheSdk() {
        // Request 7, RESULT_OK (-1) and null data must reach the SDK unchanged.
        shadowOf(sdk).callOnActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(logs("EyouSDK").contains("onActivityResult 7 -1 null"));
        controller.pause().stop().destroy();
        List<String> all = ShadowLog.getLogs().stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(all.indexOf("onDestroy") >= 0);
        // indexOf finds the first occurrence; a missing OnAppQuit gives -1, which also fails this
        // check.
        assertTrue(all.indexOf("onDestroy") < all.indexOf("GameManager.OnAppQuit 1"));
    }

    @Test
    public void validHitsAllowOneTapPer3000Ms() {
        // 2000 ms since the last tap is inside the 3000 ms window and 3001 ms is past it; a valid
        // hit resets lastClickTime to now, so an immediate second call is rejected.
        sdk.lastClickTime = System.currentTimeMillis() - 2000;
        assertFalse(sdk.isValidHits());
        sdk.lastClickTime = System.currentTimeMillis() - 3001;
        assertTrue(sdk.isValidHits());
        assertFalse(sdk.isValidHits());
    }
}
