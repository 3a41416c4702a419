/*
 * Builds the about page in code with no layout resource: a vertical column, centred horizontally,
 * holding the app icon, name, version and a tappable agreement line.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.R;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import app.api2.ApiEndpoints;

/**
 * 关于我们：app icon, name and version, and the user agreement.
 */
public class AboutUsActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The same 24dp padding spaces the column's edges and also the gap above the agreement
        // line.
        int padding = ScreenUtils.dpToPx(24);
        layout.setPadding(padding, padding, padding, padding);

        ImageView iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.icon);
        int iconSize = ScreenUtils.dpToPx(72);
        // The icon is a fixed 72dp square.
        layout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView nameView = new TextView(this);
        nameView.setText(AppInfoUtils.getText(R.string.app_name));
        nameView.setTextSize(18);
        // The text views are added without layout params, so in this vertical layout they take the
        // full width and their CENTER gravity centres the text.
        nameView.setGravity(Gravity.CENTER);
        layout.addView(nameView);

        TextView versionView = new TextView(this);
        // The version text is read from the string resource app_ver_name.
        versionView.setText("版本 " + AppInfoUtils.getText(R.string.app_ver_name));
        versionView.setGravity(Gravity.CENTER);
        layout.addView(versionView);

        TextView agreementView = new TextView(this);
        agreementView.setText("用户协议");
        agreementView.setGravity(Gravity.CENTER);
        agreementView.setPadding(0, padding, 0, 0);
        // A tap opens the agreement address from ApiEndpoints in WebActivity.
        agreementView.setOnClickListener(v -> WebActivity.startUrl(this, ApiEndpoints.USER_AGREEMENT_URL));
        layout.addView(agreementView);

        setContentView(layout);
        setTitle("关于我们");
    }
}
