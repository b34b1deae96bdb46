package com.pribevan.mvp.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pribevan.share.ViewUtils;

/**
 * Locates the device for the screens: asks for the location permission (request code 101), then
 * keeps the latest fix in newLocation and announces each with the broadcast
 * "LocationService_ACTION " that BaseFragment listens to.
 */
public class LocationUtils {
    public static final String ACTION = "LocationService_ACTION ";
    public static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static AMapLocation newLocation;
    private static Context appContext;
    private static AMapLocationClient client;

    /**
     * Starts locating when the permission is held, else asks the fragment to request it.
     */
    public static void checkPermissions(Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        if (ViewUtils.checkPermissions(fragment, REQUEST_CODE, PERMISSIONS)) {
            startLocation();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private static void startLocation() {
        if (appContext == null) {
            return;
        }
        if (client == null) {
            client = new AMapLocationClient(appContext);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    newLocation = location;
                    appContext.sendBroadcast(new Intent(ACTION).setPackage(appContext.getPackageName()));
                    // One fix per request is enough for the screens.
                    client.stopLocation();
                }
            });
        }
        client.startLocation();
    }
}
