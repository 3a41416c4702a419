/*
 * A static hook through which DbHelper reaches the app's table creation and migration code. The
 * subclass built most recently is the one used.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

public abstract class SchemaHandler {
	static String databaseName = "huazhi.db";
	static SchemaHandler instance;

	protected SchemaHandler() {
		instance = this;
	}
	
	static void  createTables(SQLiteDatabase db) {
		if (instance != null) {
			instance.onCreateTables(db);
		}
	}

	public abstract void onCreateTables(SQLiteDatabase db);

	public abstract void migrate(SQLiteDatabase db, int oldVer, int newVer);
}
