/*
 * Routes to itself through RouteConfig: start packs route params into a WeekActivityModel.Location
 * extra, and onInitView reads it back into the location field, adds text lines and one button per
 * installed map app. Each button's tag holds that app's package name, and handleOnClick uses the
 * tag to pick the navigation call, with the stored location as destination. The layout is built in
 * code and no view model is used.
 */
package app.navigation;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.models.weekactivity.WeekActivityModel;
import com.jallenia.utils.ScreenUtils;

import java.util.HashMap;

/**
 * Shows a place (name and address) and offers to navigate there with the map apps installed on
 * the device (Amap, Tencent, Baidu). The place comes as the "location" extra, or from the route
 * params name, address, latitude and longitude.
 */
public class MapPage extends BaseViewDelegate<BaseViewModel<Object>, Object> {

    /**
     * Set in onInitView and read by handleOnClick; while null, clicks do nothing.
     */
    private WeekActivityModel.Location location;

    /**
     * Opens the page for a /app/map link.
     */
    public static void start(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        Intent args = new Intent();
        HashMap<String, String> params = routeConfig.getParams();
        // Without params the intent carries no location extra, and the page shows only the
        // no-place text.
        if (params != null) {
            WeekActivityModel.Location location = new WeekActivityModel.Location();
            location.name = params.get("name");
            location.address = params.get("address");
            // Missing or malformed coordinates become 0, so the place still shows but a route
            // would target 0,0.
            location.latitude = parseDouble(params.get("latitude"));
            location.longitude = parseDouble(params.get("longitude"));
            args.putExtra("location", location);
        }
        // Opens a page whose view delegate is this class, so onInitView receives the args built
        // above.
        new RouteConfig.Builder<ICommon.IBaseEntity>()
                .setTitleBarEntity(new TitleBarEntity.Builder<ICommon.IBaseEntity>().setTitle("地图").build())
                .setArgs(args)
                .setViewDelegateCls(MapPage.class)
                .build()
                .routeTo(context);
    }

    /**
     * Returns 0 for null, empty or unparsable text; "39.9" gives 39.9 and "abc" gives 0.
     */
    private static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        // An empty vertical container; onInitView fills it and casts the root view back to
        // LinearLayout.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen density, used on all four sides.
        int padding = ScreenUtils.dpToPx(16);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    @Override
    protected boolean needViewModel() {
        // false: this page keeps all its state in the location field.
        return false;
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig<ICommon.IBaseEntity> route, View rootView, Bundle savedInstanceState) {
        Intent args = route.getArgs();
        if (args != null) {
            // The cast holds only when the extra is a Location or absent.
            location = (WeekActivityModel.Location) args.getSerializableExtra("location");
        }
        // Safe to cast because createLayoutView always returns a LinearLayout.
        LinearLayout layout = (LinearLayout) rootView;
        if (location == null) {
            addText(layout, "没有地点信息", 16);
            return;
        }
        addText(layout, location.name, 18);
        addText(layout, location.address, 14);
        // Tracks whether any button was added, so the fallback text appears only when none of the
        // three apps is found.
        boolean hasMapApp = false;
        if (MapNavigator.isAmapInstalled()) {
            addButton(layout, "高德地图", MapNavigator.amapPackage);
            hasMapApp = true;
        }
        if (MapNavigator.isTencentInstalled()) {
            addButton(layout, "腾讯地图", MapNavigator.tencentPackage);
            hasMapApp = true;
        }
        if (MapNavigator.isBaiduInstalled()) {
            addButton(layout, "百度地图", MapNavigator.baiduPackage);
            hasMapApp = true;
        }
        if (!hasMapApp) {
            addText(layout, "未安装地图应用，无法导航", 14);
        }
    }

    private void addText(LinearLayout layout, String text, int textSizeSp) {
        // Empty names or addresses are skipped rather than adding blank lines.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(layout.getContext());
        textView.setText(text);
        textView.setTextSize(textSizeSp);
        textView.setPadding(0, 0, 0, ScreenUtils.dpToPx(8));
        layout.addView(textView);
    }

    private void addButton(LinearLayout layout, String text, String mapPackage) {
        TextView button = new TextView(layout.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(12);
        button.setPadding(padding, padding, padding, padding);
        // The package name in the tag lets the one shared click handler tell the buttons apart.
        button.setTag(mapPackage);
        // The page itself listens to every button; the tag set above says which app was chosen.
        button.setOnClickListener(this);
        layout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts a route from here to the place in the chosen map app.
     */
    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        Object mapPackage = v.getTag();
        // Ignores views with no tag and a page with no place.
        if (location == null || mapPackage == null) {
            return;
        }
        // A null name becomes "" before it is passed on.
        String name = location.name == null ? "" : location.name;
        if (MapNavigator.amapPackage.equals(mapPackage)) {
            // The start is passed as 0,0 with an empty name; the destination is the stored place
            // and its name.
            MapNavigator.navigateWithAmap(getContext(), 0, 0, "", location.latitude, location.longitude, name);
        } else if (MapNavigator.tencentPackage.equals(mapPackage)) {
            MapNavigator.navigateWithTencent(getContext(), 0, 0, "", location.latitude, location.longitude, name);
        } else if (MapNavigator.baiduPackage.equals(mapPackage)) {
            MapNavigator.navigateWithBaidu(getContext(), 0, 0, "", location.latitude, location.longitude, name);
        }
    }
}
