/*
 * Drives the Sdk the way the game does, under Robolectric: each test starts MainActivity and runs
 * Sdk functions by name through callFunction. It judges the outcome from the notifications
 * MainActivity logs under "sgqyz" and from the stubs' log lines, both read through ShadowLog. A
 * started screen is answered either by running its stub (answer) or by injecting a chosen result
 * (signIn), and the injected result can carry answers the stubs never give. The singleton is reset
 * before every test, so the tests don't depend on one another's order.
 */
package com.kx.sgqyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.kx.androidsdk.Sdk;
import com.niceplay.authclient.AuthClientActivity;
import com.niceplay.niceplaycpinew.CPIActivity;
import com.niceplay.niceplaygb.NicePlayGBilling;
import com.niceplay.niceplaymycard.NicePlayMyCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** Each job of the Sdk, driven as the game drives it: from MainActivity, by function name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The singleton itself; startApp resets its fields in place rather than replacing it, so this
     * reference stays valid in every test.
     */
    private final Sdk sdk = Sdk.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Sdk is a process-wide singleton: each test starts it as a new process would. */
    @Before
    public void startApp() throws Exception {
        // A spare Sdk built through its declared no-argument constructor, made accessible,
        // supplies the starting value of every field.
        Constructor<Sdk> constructor = Sdk.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Sdk fresh = constructor.newInstance();
        // Walks Sdk and its superclasses up to Object, so BaseSdk's fields such as _useGCM and
        // _supportedFunctions are reset too; static fields are skipped and carry over from test to
        // test.
        for (Class<?> type = Sdk.class; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(sdk, field.get(fresh));
                }
            }
        }
        // setup runs the activity through create, start and resume, so onCreate has already handed
        // this activity and listener to the reset Sdk before a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String call(String name, String params) {
        return sdk.callFunction(name, params);
    }

    /** The last notification of that name that MainActivity received, or null. */
    private String notified(String name) {
        // Only messages that start with the name and a space match, so "LoginNotification" matches
        // "LoginNotification Bundle[{result=false}]" but a mere prefix of a name matches nothing;
        // reduce keeps the last match.
        return ShadowLog.getLogsForTag("sgqyz").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(name + " ")).reduce((first, last) -> last).orElse(null);
    }

    private boolean logged(String tag, String text) {
        // A substring match against any message logged under that tag; ShadowLog.reset drops what
        // earlier calls logged.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Runs the stand-in screen on the intent the Sdk started and hands its answer back. */
    private Intent answer(Class<? extends Activity> screen) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Building the stub with the started intent runs its onCreate, which sets its result and
        // finishes. receiveResult then delivers that code and intent to
        // MainActivity.onActivityResult and so to the Sdk.
        Activity shown = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(shown).getResultCode(),
                shadowOf(shown).getResultIntent());
        return started.intent;
    }

    private void signIn(String uid, String token) {
        call("login", "");
        // Skips the sign-in screen: the started intent is taken off the queue and answered with
        // RESULT_OK and the chosen uid and token, which may be empty, unlike AuthClientActivity's
        // random ones.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("uid", uid).putExtra("token", token));
    }

    @Test
    public void startRegistersPushAndLogsResumeAndQuit() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // A notification posted before a second MainActivity starts must be gone afterwards, and
        // that start must log a push registration for the package.
        manager.notify(1, new Notification());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(logged("NicePlayGCMRegister", "register com.kx.sgqyz"));
        call("initSDK", "APPID=app1");
        controller.pause().resume();
        assertTrue(logged("NicePlayEvent", "EventGameResume"));
        controller.pause().stop().destroy();
        assertTrue(logged("NicePlayEvent", "EventGameQuit"));
    }

    @Test
    public void initSdkRunsOnce() {
        assertEquals("", call("initSDK", "APPID=app1"));
        assertEquals("INITSDKNotification Bundle[{result=true}]", notified("INITSDKNotification"));
        ShadowLog.reset();
        call("initSDK", "APPID=app2&IAP_TYPE=IAP_TYPE_NICEPLAY");
        assertNull(notified("INITSDKNotification"));
        // The second initSDK asked for IAP_TYPE_NICEPLAY, which chargeWithNicePlayBilling shows
        // leads to NicePlayGBilling; MyCard starting here shows that the second call was ignored.
        call("charge", "productId=gem");
        assertEquals(NicePlayMyCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAnswersUidAndPrefixedToken() {
        call("initSDK", "APPID=app1");
        call("login", "");
        Intent started = answer(AuthClientActivity.class);
        assertEquals("app1", started.getStringExtra("AppID"));
        assertEquals("YOUR_API_KEY", started.getStringExtra("ApiKey"));
        assertTrue(started.getByteArrayExtra("GameLogo").length > 0);
        String login = notified("LoginNotification");
        // With APPID=app1, the notified token must begin "app1,"; the uid is random, so it is
        // compared with getAccountId rather than with a literal.
        assertTrue(login, login.contains("result=true") && login.contains("token=app1,"));
        assertTrue(login.contains("userId=" + sdk.getAccountId()));
    }

    @Test
    public void loginFailsOnEmptyUidOrToken() {
        call("initSDK", "APPID=app1");
        signIn("", "t1");
        assertEquals("LoginNotification Bundle[{result=false}]", notified("LoginNotification"));
        // Clears the first failure so that the second check can't pass on it.
        ShadowLog.reset();
        signIn("u1", "");
        assertEquals("LoginNotification Bundle[{result=false}]", notified("LoginNotification"));
        assertEquals("false", call("getIsLogined", null));
    }

    @Test
    public void isLoginedOnlyBetweenLoginAndLogout() {
        call("initSDK", "APPID=app1");
        assertEquals("false", call("getIsLogined", null));
        signIn("u1", "t1");
        assertEquals("true", call("getIsLogined", null));
        assertEquals("u1", sdk.getAccountId());
        call("logout", "");
        assertEquals("LogoutNotification Bundle[{result=true}]", notified("LogoutNotification"));
        assertEquals("false", call("getIsLogined", null));
    }

    @Test
    public void platformIsNinesplay() {
        assertEquals("ninesplay", call("getPlatform", null));
        assertEquals("ninesplay", sdk.getChargePlatform());
    }

    @Test
    public void chargeWithNicePlayBilling() {
        // IAP_TYPE_NICEPLAY selects NicePlayGBilling, and the sign-in supplies the uid later sent
        // as User_ID_9s.
        call("initSDK", "APPID=app1&IAP_TYPE=IAP_TYPE_NICEPLAY");
        signIn("u1", "t1");
        String params = "orderID=o1&productName=Gems&productPrice=30&zoneId=s1&roleId=r1&productId=gem30";
        call("charge", params);
        Bundle sent = answer(NicePlayGBilling.class).getExtras();
        // productId goes out as ItemID, the login uid as User_ID_9s, zoneId as Server and orderID
        // as Order.
        assertEquals("[gem30, u1, s1, o1]", Arrays.asList(sent.getString("ItemID"),
                sent.getString("User_ID_9s"), sent.getString("Server"), sent.getString("Order")).toString());
        String unpaid = notified("IAPNotification");
        // The stub answers code 0, so the purchase is reported unpaid while still naming the
        // product.
        assertTrue(unpaid, unpaid.contains("result=false") && unpaid.contains("productName=Gems"));

        call("charge", params);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A code of 1, which the stub never gives, must notify success with orderId and log
        // EventGetGameCoin with Amount=30, matching productPrice=30.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("code", 1));
        String paid = notified("IAPNotification");
        assertTrue(paid, paid.contains("result=true") && paid.contains("orderId=o1"));
        assertTrue(logged("NicePlayEvent", "EventGetGameCoin Bundle[{Type=4, Amount=30}]"));
    }

    @Test
    public void chargeWithMyCardAfterInitOnly() {
        call("charge", "productId=gem");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("initSDK", "APPID=app1");
        call("charge", "zoneId=s1&roleId=r1&mycardPayTYPE=TYPE_SERIAL_NUMBER");
        Bundle sent = answer(NicePlayMyCardActivity.class).getExtras();
        // zoneId goes to tserver and roleId to trol, mycardPayTYPE arrives lowercased
        // ("TYPE_SERIAL_NUMBER" as "type_serial_number"), AppID comes from initSDK and Country is
        // "TW".
        assertEquals("[s1, r1, type_serial_number, app1, TW]", Arrays.asList(sent.getString("tserver"),
                sent.getString("trol"), sent.getString("type"), sent.getString("AppID"),
                sent.getString("Country")).toString());
        assertTrue(logged("mycard onActivityResult", "result = unpaid"));
    }

    @Test
    public void setRoleDataStartsThenLevels() {
        call("initSDK", "APPID=app1");
        // Level 1 logs EventGameStart with zoneId as ServerID; level 6 logs EventGetLevel with the
        // level as Amount but no EventMission, which first appears at level 7.
        call("setRoleData", "roleId=r1&roleLevel=1&zoneId=s1");
        assertTrue(logged("NicePlayEvent", "EventGameStart Bundle[{ServerID=s1}]"));
        call("setRoleData", "roleId=r1&roleLevel=6&zoneId=s1");
        assertTrue(logged("NicePlayEvent", "EventGetLevel Bundle[{Type=0, Amount=6}]"));
        assertFalse(logged("NicePlayEvent", "EventMission"));
        call("setRoleData", "roleId=r1&roleLevel=7&zoneId=s1");
        assertTrue(logged("NicePlayEvent", "EventMission"));
    }

    @Test
    public void setupNotificationPostsMessageUnderAppName() {
        call("setupNotification", "message=Come back&timeInSecond=60");
        // No initSDK is needed: the notification must already be posted, titled "sgqyz" and
        // carrying the message as its text.
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertEquals("sgqyz", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sendTrackEventLogsOnlyCreateRole() {
        call("initSDK", "APPID=app1");
        // Only eventName=createRole logs EventRoleCreate; levelUp logs nothing by that name.
        call("sendTrackEvent", "eventName=levelUp");
        assertFalse(logged("NicePlayEvent", "EventRoleCreate"));
        call("sendTrackEvent", "eventName=createRole");
        assertTrue(logged("NicePlayEvent", "EventRoleCreate"));
    }

    @Test
    public void goMarketOpensStoreElseToasts() {
        // With nothing installed that can open the market link, goMarket must show a toast and
        // notify failure.
        call("goMarket", "");
        assertEquals("請安裝應用市場或者瀏覽器", ShadowToast.getTextOfLatestToast());
        assertEquals("GoMarketNotification Bundle[{result=false}]", notified("GoMarketNotification"));

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kx.sgqyz"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, store);
        call("goMarket", "");
        assertEquals(details.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("GoMarketNotification Bundle[{result=true}]", notified("GoMarketNotification"));
    }

    @Test
    public void backKeyGoesBackWhenSdkDoesNotTakeIt() {
        // The Sdk answers false, which callFunction returns as "false", so MainActivity's default
        // back action finishes the activity.
        assertEquals("false", call("onBackPressed", null));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cpiOpensWithUidServerAndRole() {
        call("initSDK", "APPID=app1");
        signIn("u1", "t1");
        call("setRoleData", "roleId=r1&roleLevel=1&zoneId=s1");
        // CPI is called directly because it is not registered for callFunction; its intent must
        // carry the login uid and the zoneId and roleId given to setRoleData.
        sdk.CPI();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CPIActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[u1, s1, r1]", Arrays.asList(started.getStringExtra("userUID"),
                started.getStringExtra("userServer"), started.getStringExtra("userRole")).toString());
    }

    @Test
    public void unregisteredNameRunsNothing() {
        call("initSDK", "APPID=app1");
        assertEquals("", call("CPI", ""));
        // reportLogin is void, so "" alone can't tell an unregistered name from one that ran; the
        // empty start queue shows that no screen was opened.
        assertEquals("", call("reportLogin", "uid=u1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
