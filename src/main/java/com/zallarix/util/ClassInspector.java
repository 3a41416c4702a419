/*
 * Writes a reflective summary of named classes to Logcat under the tag ClassSpy: the package,
 * public constructors, public fields and methods (getFields and getMethods include inherited
 * public ones), and public member classes. spyClasses gathers its varargs into a list for
 * spyClassList, which resolves each name with Class.forName. A name that cannot be found is logged
 * and skipped, and the remaining names are still processed.
 */
package com.zallarix.util;

import android.util.Log;

import com.jallenia.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类成员的反射查看器
 */
public class ClassInspector {

    private static final String TAG = "ClassSpy";

    /**
     * Logs the header, then one line per member in generic form with type parameters included. The
     * trailing placeholder line, which reuses the header text, is written only for an empty array.
     */
    private static void logMembers(Member[] mbrs, String msg) {
        Log.d(TAG, msg);
        for (Member mbr : mbrs) {
            if (mbr instanceof Field)
                Log.d(TAG, "    " + ((Field) mbr).toGenericString());
            else if (mbr instanceof Constructor)
                Log.d(TAG, "    " + ((Constructor) mbr).toGenericString());
            else if (mbr instanceof Method)
                Log.d(TAG, "    " + ((Method) mbr).toGenericString());
        }
        if (mbrs.length == 0)
            Log.d(TAG, "      -- No " + msg);
    }

    private static void logClasses(Class c) {
        Log.d(TAG, "Classes:");
        // getClasses returns public member classes and interfaces, including inherited ones.
        Class[] clss = c.getClasses();
        for (Class cls : clss)
            Log.d(TAG, "    " + cls.getCanonicalName());
        if (clss.length == 0)
            Log.d(TAG, "      -- No member interfaces, classes, or enums --");
    }

    public static void spyClassList(List<String> classNames) {
        for (String className : classNames) {
            try {
                // Class.forName also initializes the class, so its static initializers run as a
                // side effect of the inspection.
                Class cl = Class.forName(className);
                Log.d(TAG, "--------------------------------------------------------------------------");
                Log.d(TAG, "Class:" + className);
                Package p = cl.getPackage();
                // getPackage may return null, and a placeholder is logged in that case.
                Log.d(TAG, "Package:" + (p != null ? p.getName() : "-- No Package --"));
                logMembers(cl.getConstructors(), "Constuctors");
                logMembers(cl.getFields(), "Fields");
                logMembers(cl.getMethods(), "Methods");
                logClasses(cl);
            } catch (ClassNotFoundException ex) {
                if (LogUtils.isEnabled()) {
                    LogUtils.logError("HomeActivity", ex);
                }
            }
        }
    }

    public static void spyClasses(String... classes) {
        List<String> classNames = new ArrayList<String>();
        Collections.addAll(classNames, classes);
        spyClassList(classNames);
    }
}
