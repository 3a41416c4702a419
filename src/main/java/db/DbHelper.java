/*
 * Implements Database on SQLiteOpenHelper. It opens the file named by SchemaHandler.databaseName
 * and uses the app's version code as the schema version. Table creation and version changes are
 * handed to SchemaHandler. Every data method runs on one writable SQLiteDatabase, opened once and
 * kept in a field until close.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppContext;

import com.jallenia.utils.LogUtils;

public class DbHelper extends SQLiteOpenHelper implements Database {
	/**
	 * The constructor is package-private, so instances come from DbManager. A changed app version
	 * code makes the next open call onUpgrade or onDowngrade.
	 */
	DbHelper() {
		super(AppContext.getInstance().getApplication(), SchemaHandler.databaseName, null, AppContext.getInstance().getVersionCode());
	}

	private SQLiteDatabase database;

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Kept so that openWritableDb, if called while this callback runs, returns this handle
    	// instead of calling getWritableDatabase again.
    	database = db;
    	if(LogUtils.isDebug()) {
			LogUtils.info("数据库~创建表", "onCreate");
		}
    	SchemaHandler.createTables(db);
    	if( LogUtils.isDebug() ){
            LogUtils.verbose("DBHelper", "AppManager onCreateTables");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		database = db;
		// SchemaHandler.instance must already be set here, because it is used without a null
		// check.
		SchemaHandler.instance.migrate(db, oldVersion, newVersion);
		if( LogUtils.isDebug() ){
			LogUtils.info("DBHelper", "AppManager oldVersion = " + oldVersion + " newVersion=" + newVersion);
		}
    }

    @Override
    public void onDowngrade( SQLiteDatabase db, int oldVersion, int newVersion ){
		database = db;
		SchemaHandler.instance.migrate(db, oldVersion, newVersion);
		if( LogUtils.isDebug() ){
			LogUtils.info("DBHelper", "AppManager  onDowngrade oldVersion = " + oldVersion + " newVersion=" + newVersion);
		}
    }

	public void execSQL2(String sql) {
		SQLiteDatabase db = openWritableDb();
		db.execSQL(sql);
	}

	public void insert(String table, ContentValues values) {
		SQLiteDatabase db = openWritableDb();
		db.insert(table, null, values);
	}
	
	public void replace(String table, ContentValues values) {
		SQLiteDatabase db = openWritableDb();
		db.replace(table, null, values);
	}

	/**
	 * The caller owns the returned cursor and must close it, for example with
	 * DbManager.closeCursor.
	 */
	public Cursor query(String table, String[] fields, String where, String[] args, String group, String having, String orderBy, String limit) {
		SQLiteDatabase db = openWritableDb();
		return db.query(table, fields, where, args, group, having, orderBy, limit);
	}

	public Cursor rawQuery(String sql) {
		SQLiteDatabase db = openWritableDb();
		return db.rawQuery(sql, null);
	}

	public void update(String table, ContentValues values, String where) {
		SQLiteDatabase db = openWritableDb();
		db.update(table, values, where, null);
	}

	public void delete(String table, String where) {
		SQLiteDatabase db = openWritableDb();
		db.delete(table, where, null);
	}

	/**
	 * Setting the field to null makes the next openWritableDb call open the database again.
	 */
	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public void beginTransaction() {
		SQLiteDatabase db = openWritableDb();
		db.beginTransaction();		
	}

	/**
	 * Must follow beginTransaction on the same thread, because endTransaction fails when no
	 * transaction is open.
	 */
	public void commitTransaction() {
		SQLiteDatabase db = openWritableDb();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Opens the database on first use and returns the cached handle after that, so all methods
	 * share one connection and its transaction state.
	 */
	public SQLiteDatabase openWritableDb() {
		if (database == null)
			database = getWritableDatabase();
		return database;
	}
}
