/*
 * Writes an HPROF heap dump to data.hprof in the app directory from StorageUtils, on a task handed
 * to AppContext's executor, but only while the static enabled flag is set.
 */
package com.jallenia.utils;

import android.os.Debug;

import app.core.AppContext;
import storage.StorageUtils;

public class HprofDumper {

    public static boolean enabled = false;

    public static void checkAndDump() {
        if (enabled) {
            scheduleDump();
        }
    }

    private static void scheduleDump() {
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doDump();
            }
        });
    }

    private static void doDump() {
        if(LogUtils.isEnabled()) {
            LogUtils.warn("dump hprof", "try to dump hprof");
        }
        try {
            Debug.dumpHprofData(StorageUtils.getAppDir()+"/data.hprof");
        } catch (Throwable e) {
            if(LogUtils.isEnabled()) {
                LogUtils.warn("dump hprof", "could not dump hprof");
            }
        }
    }
}
