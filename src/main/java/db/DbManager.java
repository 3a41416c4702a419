/*
 * Holds the single process-wide Database, created on demand as a DbHelper; destroy drops it and
 * reset rebuilds it.
 */
package db;

import android.database.Cursor;

import com.jallenia.utils.LogUtils;

public class DbManager {
	public static final String TAG = "database";
	/** 当前的数据库实例!<br> */
	private static volatile Database instance;
	
	public static Database getInstance() {
		// This is double-checked locking on a volatile field, so only one DbHelper is built even
		// when threads race. An EmptyDatabase counts as absent and is replaced.
		if(instance == null
				|| instance instanceof EmptyDatabase) {//空实现也需要重新创建
			synchronized (DbManager.class) {
				if(instance == null
						|| instance instanceof EmptyDatabase) {
					//一般只有这里才是修改数据库名的入口! 要改就全改!
					SchemaHandler.databaseName = "huazhi.db";
					// databaseName must be set before this line, because the DbHelper constructor
					// reads it.
					instance = new DbHelper();
					if(LogUtils.isDebug()) {
						LogUtils.info(TAG, "重新创建数据库 : " + SchemaHandler.databaseName + " db = " + instance );
					}
				}
			}
		}
		return instance;		
	}
	
    /**
     * Accepts null and already-closed cursors, so it can be called on every path.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
	
	/**
	 * 换用户时调用! 相当于先销毁，再重新实例化!<br>
	 */
	public static void reset() {
		destroy();
		getInstance();
	}
	
	/**
	 * 销毁当前数据库!<br>
	 */
	public static void destroy() {
		if(LogUtils.isDebug()) {
			LogUtils.debug(TAG, "换用户时销毁数据库 db = " + instance);
		}
		if(instance != null) {
			instance.close();
			instance = null;
		}
	}
}
