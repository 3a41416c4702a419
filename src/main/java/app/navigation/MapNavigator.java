/*
 * Hands a route to an installed third-party map app. The install checks look for the app's data
 * directory. Each navigate method builds that app's URI scheme with an optional start and a
 * destination, then fires an ACTION_VIEW intent pinned to that app's package. Coordinates go out
 * unchanged on the amapuri and qqmap paths, while the Baidu path first converts them to BD-09 with
 * gcj02ToBd09. A starLat of 0 leaves the start out of the URI.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;

import java.io.File;

/**
 * 跳转第三方地图（高德、腾讯、百度）进行导航
 *
 */
public class MapNavigator {
    /**
     * Each package name serves twice: as the directory name probed under /data/data and as the
     * intent's target package.
     */
    public static final String amapPackage = "com.autonavi.minimap";
    public static final String tencentPackage = "com.tencent.map";
    public static final String baiduPackage = "com.baidu.BaiduMap";

    // π * 3000 / 180
    private static final double X_PI = 52.35987755982988;

    public static boolean isAmapInstalled() {
        return isPackageInstalled(amapPackage);
    }

    public static boolean isBaiduInstalled() {
        return isPackageInstalled(baiduPackage);
    }

    public static boolean isTencentInstalled() {
        return isPackageInstalled(tencentPackage);
    }

    private static boolean isPackageInstalled(String packagename) {
        // An app counts as installed when its directory exists; no PackageManager query is made.
        File file = new File("/data/data/" + packagename);
        return file.exists();
    }

    /**
     * 将 BD-09 坐标转换成 GCJ-02 坐标，返回 {经度, 纬度}
     */
    public static double[] bd09ToGcj02(double bd_lat, double bd_lon) {
        // Removes the BD-09 offset (0.0065 longitude, 0.006 latitude), then undoes the small
        // radius and angle corrections in polar form. It mirrors gcj02ToBd09 only approximately,
        // since the corrections here are evaluated at the shifted point. Arguments come latitude
        // first, but the result is {longitude, latitude}.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lon, gg_lat};
    }

    /**
     * 将 GCJ-02 坐标转换成 BD-09 坐标，返回 {经度, 纬度}
     */
    private static double[] gcj02ToBd09(double gg_lon, double gg_lat) {
        double x = gg_lon, y = gg_lat;
        // Worked case: GCJ (0, 0) gives z = 0 and theta = 0.000003, so the result is {0.0065,
        // 0.006}, the bare offset.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    public static LatLng bd09ToGcj02(LatLng latLng) {
        double x = latLng.longitude - 0.0065, y = latLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // LatLng takes latitude first, so the order is the reverse of the double[] result.
        return new LatLng(gg_lat, gg_lon);
    }

    public static LatLng gcj02ToBd09(LatLng latLng) {
        double x = latLng.longitude, y = latLng.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    public static void navigateWithAmap(Context context, double starLat, double starLon, String sName, double destinationLat, double destinationLon, String dName) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=sampleapp");
        // Only starLat is tested, so a start at latitude exactly 0 is dropped and the URI carries
        // only the destination.
        if (starLat != 0) {
            // Names are appended without URI encoding, so sName and dName must not contain & or =,
            // or they split into extra parameters.
            uri.append("&sname=").append(sName).append("&slat=").append(starLat).append("&slon=").append(starLon);
        }
        uri.append("&dlat=").append(destinationLat).append("&dlon=").append(destinationLon).append("&dname=").append(dName).append("&dev=").append(0)
                .append("&t=").append(0);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(amapPackage);
        intent.setData(Uri.parse(uri.toString()));
        // If no activity in that package handles the URI, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        context.startActivity(intent);
    }

    public static void navigateWithTencent(Context context, double starLat, double starLon, String sName, double destinationLat, double destinationLon, String dName) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=samplecorp");
        if (starLat != 0) {
            uri.append("&from=").append(sName).append("&fromcoord=").append(starLat).append(",").append(starLon);
        }
        uri.append("&to=").append(dName).append("&tocoord=").append(destinationLat).append(",").append(destinationLon);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(tencentPackage);
        intent.setData(Uri.parse(uri.toString()));
        context.startActivity(intent);
    }

    public static void navigateWithBaidu(Context context, double starLat, double starLon, String sName, double destinationLat, double destinationLon, String dName) {
        // The destination is converted before the URI is built. The longitude-first argument order
        // matches gcj02ToBd09(double, double), and the doubles array is reused for the start.
        double[] doubles = MapNavigator.gcj02ToBd09(destinationLon, destinationLat);
        destinationLon = doubles[0];
        destinationLat = doubles[1];
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&");
        if (starLat != 0) {
            doubles = MapNavigator.gcj02ToBd09(starLon, starLat);
            starLon = doubles[0];
            starLat = doubles[1];
            // With a start, the query reads mode=driving&origin=latlng:…|name:…&destination=…, so
            // each "|name:" part stays inside its own parameter value.
            uri.append("origin=latlng:").append(starLat).append(",").append(starLon).append("|name:").append(sName);
        }
        uri.append("&destination=latlng:").append(destinationLat).append(",").append(destinationLon).append("|name:").append(dName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(baiduPackage);
        intent.setData(Uri.parse(uri.toString()));
        context.startActivity(intent);
    }
}
