/*
 * Support-library FileProvider subclass that adds nothing and inherits all its behavior.
 */
package com.zallarix.huazhi.app;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
