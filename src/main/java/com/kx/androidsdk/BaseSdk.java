/*
 * Bridges the game to a platform SDK: createInstance stores the activity and listener and then
 * runs the subclass hook onCreateInstance. After that, the game reaches the Sdk through
 * callFunction, which runs a public method by reflection only for names registered with
 * addSupportedFunction. Results come back through sendMessage to the listener.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * The platform-neutral side of an Sdk: it keeps the game's activity and listener, and runs the
 * functions that the subclass registers when the game calls them by name.
 */
public abstract class BaseSdk {
    protected Activity _context;
    private SdkNotificationListener _listener;
    private boolean _useGCM = false;
    /**
     * A HashSet, so registering a name twice is harmless.
     */
    private final Set<String> _supportedFunctions = new HashSet<>();

    public void createInstance(Activity aContext, SdkNotificationListener aListener) {
        _context = aContext;
        _listener = aListener;
        this.onCreateInstance();
    }

    protected void setUseGCM(boolean useGCM) {
        _useGCM = useGCM;
    }

    protected void addSupportedFunction(String name) {
        _supportedFunctions.add(name);
    }

    /**
     * Runs a registered function by name: the method that takes the params string, else the one
     * that takes nothing. Answers its result as a string, and "" for a void method or a name that
     * is not registered.
     */
    public String callFunction(String name, String params) {
        if (!_supportedFunctions.contains(name)) {
            return "";
        }
        try {
            Object result;
            try {
                // getMethod sees only public methods, declared or inherited; the String overload
                // wins where both exist, and params, even null, is passed on unchanged.
                result = getClass().getMethod(name, String.class).invoke(this, params);
            } catch (NoSuchMethodException e) {
                // If no no-argument method exists either, this NoSuchMethodException goes to the
                // outer catch.
                result = getClass().getMethod(name).invoke(this);
            }
            // A boolean false comes back as "false"; a void method gives null and so "".
            return result == null ? "" : String.valueOf(result);
        } catch (ReflectiveOperationException e) {
            // Both a missing method and an exception thrown inside the invoked one (wrapped as
            // InvocationTargetException) reach the caller unchecked.
            throw new RuntimeException(e);
        }
    }

    protected void sendMessage(String name, Bundle data) {
        // _listener is set only in createInstance, so that call must come first.
        _listener.onNotification(name, data);
    }

    public void setupNotification(String eventParam) {
        // For "message=Come back&timeInSecond=60" this calls createNotification("Come back",
        // "60"); a missing or empty timeInSecond becomes "0". Nothing is created unless
        // setUseGCM(true) was called.
        Bundle bundle = CommonUtil.strings2Bundle(eventParam);
        if (_useGCM) {
            this.createNotification(CommonUtil.getValueWithDefaultValue(bundle, "message", ""),
                    CommonUtil.getValueWithDefaultValue(bundle, "timeInSecond", "0"));
        }
    }

    /**
     * Answers whether the Sdk took the back key; the base takes none.
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract void accountSwitch(String aData);

    public abstract void charge(String aData);

    public abstract void createNotification(String message, String timeInSecond);

    public abstract void goMarket(String aData);

    public abstract void sendTrackEvent(String aData);

    public abstract String getAccountId();

    public abstract String getChargePlatform();

    public abstract String getIsLogined();

    public abstract String getPlatform();

    public abstract void hideToolBar();

    public abstract void initSDK(String eventParam);

    public abstract void login(String aData);

    public abstract void logout(String aData);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onCreateInstance();

    public abstract void onDestroy();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void reportLogin(String aData);

    public abstract void setRoleData(String aData);

    public abstract void share(String message);

    public abstract void showToolBar();
}
