package com.zalbetix.hl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zalbetix.hl.im.IMManager;
import com.zalbetix.hl.model.UserInfo;
import com.zalbetix.hl.network.HttpManager;
import com.zalbetix.hl.network.RequestInterface;

import online.fenvavel.framework.BaseApplication;

public class HLApplication extends BaseApplication {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static HLApplication instance;
    public static IWXAPI wechatApi;
    public static Tencent tencent;

    public static HLApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A stored login sends its authorization again, without asking the user.
        if (HLCacheUtils.INSTANCE.isLogin()) {
            HttpManager.Companion.setUserCode(HLCacheUtils.INSTANCE.getAuthorization());
        }
        wechatApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        wechatApi.registerApp(WECHAT_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        IMManager.INSTANCE.init(this);
        // A stored login signs in to IM again, with the cached signature when there is one.
        UserInfo user = HLCacheUtils.INSTANCE.getUser();
        if (user != null) {
            RequestInterface.INSTANCE.getUserImSig(user.getId());
        }
    }

    /**
     * Puts the last known position as "longitude,latitude" into the "gps" request header. Without
     * the location permission or a known position the header stays as it was.
     */
    public void requestLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                HttpManager.Companion.getHeader().put("gps", location.getLongitude() + "," + location.getLatitude());
                return;
            }
        }
    }

    @Override
    public String getServerUrl() {
        return getString(R.string.server_url);
    }

    @Override
    public String getServerApiUrl() {
        return getServerUrl() + "api/";
    }
}
