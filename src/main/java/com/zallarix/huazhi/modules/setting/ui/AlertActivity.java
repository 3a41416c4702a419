package com.zallarix.huazhi.modules.setting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.context.AppContext;

/**
 * Tells the user the account was signed out (for example, logged in elsewhere). It is started
 * from the Application, so it runs in a new task; confirming logs out and opens the login screen.
 */
public class AlertActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";

    public static void show(Application application, String title, String message) {
        Intent intent = new Intent(application, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        application.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_MESSAGE))
                .setCancelable(false)
                .setPositiveButton("重新登录", (dialog, which) -> relogin())
                .show();
    }

    private void relogin() {
        AppContext.logout(this);
        finish();
    }
}
