package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface Database {
	SQLiteDatabase openWritableDb();
	void close();	
	
	void insert2(String table, ContentValues values);
	
	void replace2(String table, ContentValues values);
	
	Cursor query2(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit);
	
	Cursor rawQuery2(String sql);
	
	void update2(String table, ContentValues values, String whereClause);
	
	void delete2(String table, String where);
	
	void execSQL2(String sql);
	/** 开始事务 */
	void beginTransaction2();
	/**
	 * Marks the transaction opened by beginTransaction2 successful and ends it. Call it once per
	 * begin, on the same thread.
	 */
	void commitTransaction();
}
