/*
 * A Database whose writes do nothing and whose queries and openWritableDb return null, so callers
 * need null checks like those in ArticleTable. DbManager.getInstance replaces it with a DbHelper.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class EmptyDatabase implements Database {

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){ return null; }
	
	public void beginTransaction(){}

	public void execSQL2(String sql) {}

	public void insert(String table, ContentValues values) {}

	public void update(String table, ContentValues values, String whereClause) {}

	public void delete(String table, String where) {}

	public Cursor rawQuery(String sql) { return null; }

	public void commitTransaction() {}

	public void replace(String table, ContentValues values){}

	public SQLiteDatabase openWritableDb() {
		return null;
	}

	public void close() {}

	
	
}
