package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface Database {
	SQLiteDatabase openWritableDb();
	void close();	
	
	void insert(String table, ContentValues values);
	
	void replace(String table, ContentValues values);
	
	Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit);
	
	Cursor rawQuery(String sql);
	
	void update(String table, ContentValues values, String whereClause);
	
	void delete(String table, String where);
	
	void execSQL2(String sql);
	/** 开始事务 */
	void beginTransaction();
	/**
	 * Marks the transaction opened by beginTransaction successful and ends it. Call it once per
	 * begin, on the same thread.
	 */
	void commitTransaction();
}
