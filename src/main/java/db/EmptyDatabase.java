package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Does nothing: writes are dropped, and queries and openWritableDb return null, so callers must
 * null-check. DbManager.getInstance swaps this for a DbHelper.
 */
class EmptyDatabase implements Database {

	public Cursor query2(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){ return null; }
	
	public void beginTransaction2(){}

	public void execSQL2(String sql) {}

	public void insert2(String table, ContentValues values) {}

	public void update2(String table, ContentValues values, String whereClause) {}

	public void delete2(String table, String where) {}

	public Cursor rawQuery2(String sql) { return null; }

	public void commitTransaction() {}

	public void replace2(String table, ContentValues values){}

	public SQLiteDatabase openWritableDb() {
		return null;
	}

	public void close() {}

	
	
}
