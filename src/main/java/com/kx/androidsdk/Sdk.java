/*
 * Connects a game's named function calls to the NicePlay Android libraries for login, in-app
 * purchase, push notifications and event logging, and reports the outcomes back through
 * sendMessage notifications. A single shared instance is created when the class loads.
 * createInstance must run first to set the context, the event logger and push registration.
 * initSDK then sets the init flag, reads APPID and IAP_TYPE, and caches the login logo. login and
 * charge start library activities for a result, and onActivityResult dispatches on the request
 * code. The user id from login and the role and server from setRoleData are reused by charge and
 * CPI.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.kx.sgqyz.R;
import com.niceplay.authclient.AuthClientActivity;
import com.niceplay.niceplaycpinew.CPIActivity;
import com.niceplay.niceplayevent.NicePlayEvent;
import com.niceplay.niceplaygb.NicePlayGBilling;
import com.niceplay.niceplaygcm.NicePlayGCMRegister;
import com.niceplay.niceplaymycard.NicePlayKeys;
import com.niceplay.niceplaymycard.NicePlayMyCardActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Sdk extends BaseSdk {
    /**
     * Created eagerly, so getInstance always returns this one object and the constructor runs
     * once.
     */
    private static final Sdk _sdk = new Sdk();
    /**
     * productName, productPrice and orderId hold only the latest charge, so onActivityResult can
     * report them. A second charge before the first result overwrites them.
     */
    private String productName = "";
    private String productPrice="";
    private String orderId = "";
    /**
     * An empty value means logged out. login sets it, logout clears it, and getIsLogined and
     * getAccountId read it.
     */
    private String _sdk_UID = "";
    /**
     * _role_id and _server_id are filled by setRoleData and stay empty until it runs. CPI sends
     * them as they are.
     */
    private String _role_id = "";
    private String _server_id = "";

    private String APPID = "YOUR_APP_ID";
    private String IAP_TYPE_MYCARD_WEB = "IAP_TYPE_MYCARD_WEB";
    private String IAP_TYPE_NICEPLAY = "IAP_TYPE_NICEPLAY";
    /**
     * Chooses the billing flow in charge. Any value equal to neither constant makes charge start
     * nothing.
     */
    private String IAP_TYPE = IAP_TYPE_MYCARD_WEB;

    /**
     * These are compared with the mycardPayTYPE value in charge. Any other value leaves the "type"
     * extra unset.
     */
    private String TYPE_SMALL_PAYMENT = "TYPE_SMALL_PAYMENT";
    private String TYPE_SERIAL_NUMBER = "TYPE_SERIAL_NUMBER";


    private String APIKEY="YOUR_API_KEY";
    private String pubkey = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Filled by initSDK and decoded again in login. It stays empty if the logo asset cannot be
     * read.
     */
    private String gameLogoBase64 = "";

    private NicePlayEvent logger = null;
    /**
     * Starts at "enterServer", so the first setRoleData call logs a game start. After that it is
     * "levelup", and every later call logs a level event.
     */
    private String setDataKey = "enterServer";
    /**
     * Set only by initSDK. Most entry points do nothing until it is true.
     */
    private boolean _isInited = false;

    /**
     * Registers the function names the base class is told this SDK handles. It also turns on GCM
     * use before any context exists.
     */
    private Sdk() {
        this.setUseGCM(true);
        this.addSupportedFunction("initSDK");
        this.addSupportedFunction("login");
        this.addSupportedFunction("logout");
        this.addSupportedFunction("charge");
        this.addSupportedFunction("getIsLogined");
        this.addSupportedFunction("reportLogin");
        this.addSupportedFunction("getPlatform");
        this.addSupportedFunction("setRoleData");
        this.addSupportedFunction("setupNotification");
        this.addSupportedFunction("sendTrackEvent");
        this.addSupportedFunction("goMarket");
        this.addSupportedFunction("onBackPressed");
    }

    public static Sdk getInstance() {
        return _sdk;

    }

    /**
     * Starts the CPI activity with the stored uid, server and role. Any of these is an empty
     * string if login or setRoleData has not run yet.
     */
    public void CPI(){
        Intent it = new Intent(_context, CPIActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userUID",_sdk_UID);
        bundle.putString("userServer",_server_id);
        bundle.putString("userRole",_role_id);
        it.putExtras(bundle);
        _context.startActivity(it);
    }

    @Override
    public void accountSwitch(String aData) {

    }

    @Override
    public void charge(String aData) {
        // Calls made before initSDK are dropped without any notification.
        if (_isInited) {
            Bundle bundle = CommonUtil.strings2Bundle(aData);
            // A missing key falls back to "0", except roleId, which falls back to the literal
            // "roleId".
            orderId = CommonUtil.getValueWithDefaultValue(bundle, "orderID", "0");
            productName = CommonUtil.getValueWithDefaultValue(bundle, "productName", "0");
            productPrice = CommonUtil.getValueWithDefaultValue(bundle, "productPrice", "0");
            String serverId = CommonUtil.getValueWithDefaultValue(bundle, "zoneId", "0");
            String roleId = CommonUtil.getValueWithDefaultValue(bundle, "roleId", "roleId");
            String itemID = CommonUtil.getValueWithDefaultValue(bundle, "productId", "0");
            String mycardPayType = CommonUtil.getValueWithDefaultValue(bundle, "mycardPayTYPE", "0");

            // Exact string comparison against the constant values, so IAP_TYPE "IAP_TYPE_NICEPLAY"
            // picks the billing activity.
            if (IAP_TYPE.equals(IAP_TYPE_NICEPLAY)) {
                Intent it = new Intent(_context, NicePlayGBilling.class);
                Bundle b = new Bundle();

                b.putString(NicePlayGBilling.base64EncodedPublicKey, pubkey);
                b.putString(NicePlayGBilling.ItemID, itemID);
                b.putString(NicePlayGBilling.User_ID_9s, _sdk_UID);
                b.putString(NicePlayGBilling.Country, NicePlayGBilling.TW);
                b.putString(NicePlayGBilling.Server, serverId);
                b.putString(NicePlayGBilling.Role, roleId);
                b.putString(NicePlayGBilling.Order, orderId);

                it.putExtras(b);
                // The result comes back to onActivityResult under GBilling_REQUEST, where the
                // stored orderId and productName are reported.
                _context.startActivityForResult(it, NicePlayGBilling.GBilling_REQUEST);
            } else if (IAP_TYPE.equals(IAP_TYPE_MYCARD_WEB)) {
                Intent it = new Intent(_context, NicePlayMyCardActivity.class);
                Bundle bundle2 = new Bundle();

                bundle2.putString("tserver", serverId); //充值Server
                bundle2.putString("trol", roleId); //充值Role


                // For example, mycardPayTYPE "TYPE_SMALL_PAYMENT" becomes type
                // "type_small_payment". The default "0" adds no type.
                if (mycardPayType.equals(TYPE_SMALL_PAYMENT))
                    bundle2.putString("type", "type_small_payment");
                else if (mycardPayType.equals(TYPE_SERIAL_NUMBER))
                    bundle2.putString("type", "type_serial_number");

                bundle2.putString("uid", _sdk_UID);
                bundle2.putString(NicePlayKeys.ApiKey.toString(), APIKEY);
                bundle2.putString(NicePlayKeys.AppID.toString(), APPID);
                bundle2.putString(NicePlayKeys.Country.toString(), NicePlayMyCardActivity.TW);

                it.putExtras(bundle2);
                // Request code 100 leads to the branch in onActivityResult that only writes the
                // returned state to the log.
                _context.startActivityForResult(it, 100);
            }
        }
    }

    @Override
    public void createInstance(Activity aContext, SdkNotificationListener aListener) {
        // The base call runs first, so _context is set before the logger and push registration use
        // it.
        super.createInstance(aContext, aListener);
        // Every logger.logEvent call elsewhere depends on this line, so createInstance must
        // precede initSDK and the lifecycle events.
        logger = new NicePlayEvent(_context);
        NicePlayGCMRegister.register(_context);
        NicePlayGCMRegister.ClearNotificationInfo(_context);
    }

    @Override
    public void createNotification(String message, String timeInSecond) {
        // The push library is given the message and the app_name string resource.
        NicePlayGCMRegister.AddNotification(_context, message, _context.getString(R.string.app_name));
    }

    @Override
    public void goMarket(String aData) {
        // Tries the market URI for this package first, then the web store page, and finally shows
        // a toast. If a handler exists for either, the result is "true". If neither resolves, it
        // is "false".
        boolean success = true;
        Intent it = new Intent(Intent.ACTION_VIEW);
        String packageName = _context.getPackageName();
        it.setData(Uri.parse("market://details?id=" + packageName));
        if (it.resolveActivity(_context.getPackageManager()) != null) {
            _context.startActivity(it);
        } else {
            it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (it.resolveActivity(_context.getPackageManager()) != null) {
                _context.startActivity(it);
            } else {
                Toast.makeText(_context, "請安裝應用市場或者瀏覽器", Toast.LENGTH_SHORT).show();
                success = false;
            }

        }
        Bundle bundle = new Bundle();
        bundle.putString("result", success ? "true" : "false");
        this.sendMessage("GoMarketNotification", bundle);
    }

    @Override
    public void sendTrackEvent(String aData) {
        // Only "createRole" is forwarded, as EventRoleCreate with Type "1". Any other name is just
        // written to the log.
        String eventName = CommonUtil.getValueWithDefaultValue(CommonUtil.strings2Bundle(aData), "eventName", "");
        Log.i("sgqyz", "sendTrackEvent" + eventName);
        if ("createRole".equals(eventName)) {
            Log.i("sgqyz", "createRole");
            Bundle bundle = new Bundle();
            bundle.putString("Type", "1");
            logger.logEvent("EventRoleCreate", bundle);
        }
    }

    @Override
    public String getAccountId() {
        return _sdk_UID != null ? _sdk_UID : "";
    }

    @Override
    public String getChargePlatform() {
        return SDKPlatforms.NINESPLAYSDK.getValue();
    }

    @Override
    public String getIsLogined() {
        // Returns "true" only for a non-null, non-empty uid. An empty string after logout gives
        // "false".
        return _sdk_UID != null && !_sdk_UID.isEmpty() ? "true" : "false";
    }

    @Override
    public String getPlatform() {
        return SDKPlatforms.NINESPLAYSDK.getValue();
    }

    @Override
    public void hideToolBar() {

    }

    @Override
    public void initSDK(String eventParam) {
        // Later calls are ignored, so APPID and IAP_TYPE can be set only once. The flag is set
        // before the logo loads, so a logo failure still leaves the SDK initialised.
        if (!_isInited) {
            _isInited = true;
            Bundle bundle = CommonUtil.strings2Bundle(eventParam);
            // APPID keeps its current value when the key is missing. IAP_TYPE instead falls back
            // to the card-web flow.
            APPID = CommonUtil.getValueWithDefaultValue(bundle, "APPID", APPID);
            IAP_TYPE = CommonUtil.getValueWithDefaultValue(bundle, "IAP_TYPE", IAP_TYPE_MYCARD_WEB);

            Bundle b = new Bundle();
            b.putString("result", "true");
            // Success is reported before the logo is read and does not depend on it.
            this.sendMessage("INITSDKNotification", b);

//            宣告一個AssetManager
            AssetManager am = _context.getAssets();

//            宣告一個輸入檔案串流
            InputStream ims = null;
            // On an IOException the stack trace is printed and gameLogoBase64 stays empty, so
            // login passes an empty icon.
            try {
//                開啟圖片資料夾的圖片檔案
                ims = am.open("res/image/ui/login/logo.png");
//                把圖片檔解碼成點陣圖
                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                ims.close();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The decoded bitmap is written back out as PNG. The quality value of 100 has no
                // effect on lossless PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                gameLogoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void login(String aData) {
        if (_isInited) {
            Intent it = new Intent(_context, AuthClientActivity.class);

            it.putExtra(com.niceplay.authclient.NicePlayKeys.AppID.toString(), APPID); //申請NicePlay AppID
            it.putExtra(com.niceplay.authclient.NicePlayKeys.ApiKey.toString(), APIKEY); //申請NicePlay Authkey
            // The Base64 text cached in initSDK is turned back into raw bytes for the intent
            // extra.
            byte[] icon = Base64.decode(gameLogoBase64, Base64.DEFAULT);
            it.putExtra(com.niceplay.authclient.NicePlayKeys.GameLogo.toString(), icon);
            // Request code 1 is the one onActivityResult treats as the login result.
            _context.startActivityForResult(it, 1);

        }
    }

    @Override
    public void logout(String aData) {
        if (_isInited) {
            // Only the stored uid is cleared, with no library call, so getIsLogined returns
            // "false" afterwards.
            _sdk_UID = "";
            Bundle b = new Bundle();
            b.putString("result", "true");
            this.sendMessage("LogoutNotification", b);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_isInited) {
            if (requestCode == NicePlayGBilling.GBilling_REQUEST) {
                Bundle extras = data.getExtras();
                // A code of 1 counts as success. In that case orderId and productName are reported
                // and an EventGetGameCoin with the stored price is logged. Any other code reports
                // "false" and logs the library's message.
                if (extras.getInt(NicePlayGBilling.code) == 1) {
                    Bundle b = new Bundle();
                    b.putString("result", "true");
                    b.putString("orderId", orderId);
                    b.putString("productName", productName);
                    this.sendMessage("IAPNotification", b);

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "4");
                    bundle.putString("Amount", productPrice);
                    logger.logEvent("EventGetGameCoin", bundle);
                } else {
                    Log.i("iap err", extras.getString(NicePlayGBilling.message));
                    Bundle b = new Bundle();
                    b.putString("result", "false");
                    b.putString("productName", productName);
                    this.sendMessage("IAPNotification", b);
                }

            } else if (requestCode == 1) {
                // With no data intent, no LoginNotification is sent at all.
                if (data != null) {
                    Bundle extras = data.getExtras(); //AuthClient
                    String uid = extras.getString("uid"); //取得NicePlay UID
                    String token = extras.getString("token"); //取得NicePlay Token

                    // Success needs both uid and token to be non-empty. Otherwise "false" is sent
                    // and the previous uid is kept.
                    if (!uid.equals("") && !token.equals("")) { // 取得 NicePlay UID 及 Token 成功
                        // The token is prefixed with APPID. For example, APPID "a1" and token
                        // "xyz" give "a1,xyz".
                        token = APPID + "," + token;
                        _sdk_UID = uid;
                        Bundle b = new Bundle();
                        b.putString("result", "true");
                        b.putString("userId", _sdk_UID);
                        b.putString("token", token);
                        this.sendMessage("LoginNotification", b);
                    } else { // 取得 NicePlay UID 及 Token 失敗
                        Bundle b = new Bundle();
                        b.putString("result", "false");
                        this.sendMessage("LoginNotification", b);
                    }
                }
            } else if (requestCode == 100) {
                Bundle extras = data.getExtras();
                // The card flow's state is only logged. No IAPNotification is sent for request
                // code 100.
                Log.e("mycard onActivityResult", "result = " + extras.getString(NicePlayKeys.State.toString()));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreateInstance() {
    }

    @Override
    public void onDestroy() {
        if (_isInited) {
            Log.e("onDestroy", "onDestroy EVENT_NAME_GAME_QUIT");
            // The quit event is logged only when the SDK was initialised.
            logger.logEvent("EventGameQuit");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (_isInited) {

        }
    }

    @Override
    public void onPause() {
        if (_isInited) {

        }
    }

    @Override
    public void onRestart() {
        if (_isInited) {

        }
    }

    @Override
    public void onResume() {
        if (_isInited) {
            // Each resume after initialisation logs one EventGameResume.
            logger.logEvent("EventGameResume");
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        if (_isInited) {

        }
    }

    @Override
    public void reportLogin(String aData) {

    }

    @Override
    public void setRoleData(String aData) {
        if (_isInited) {

            Bundle bundle = CommonUtil.strings2Bundle(aData);
            String roleId, roleLevel, serverId;
            roleId = CommonUtil.getValueWithDefaultValue(bundle, "roleId", "0");
            roleLevel = CommonUtil.getValueWithDefaultValue(bundle, "roleLevel", "0");
            serverId = CommonUtil.getValueWithDefaultValue(bundle, "zoneId", "0");

            // The role and server are saved before the event choice, so CPI and later calls see
            // the latest values.
            _role_id = roleId;
            _server_id = serverId;

            // The first call sends only the server id. Later calls send roleLevel as the Amount of
            // a level event.
            if ("enterServer".equals(setDataKey)) {
                Bundle b = new Bundle();

                b.putString("ServerID", serverId);
                logger.logEvent("EventGameStart", b);
                setDataKey = "levelup";
            } else {
                Bundle b = new Bundle();
                b.putString("Type", "0");
                b.putString("Amount", roleLevel);
                logger.logEvent("EventGetLevel", b);
                // For example, roleLevel "7" logs EventGetLevel and then an EventMission marking
                // the newbie guide as finished. Other levels log only the level event.
                if (Integer.parseInt(roleLevel) == 7) {
                    Bundle b2 = new Bundle();
                    b2.putString("Type", "0");
                    b2.putString("Status", "1");
                    b2.putString("MID", "newbie guide finish");
                    logger.logEvent("EventMission", b2);

                }
            }
        }
    }


    @Override
    public void setupNotification(String eventParam) {
        // The work is left entirely to the base class.
        super.setupNotification(eventParam);
    }

    @Override
    public void share(String message) {
    }

    @Override
    public void showToolBar() {

    }

}
