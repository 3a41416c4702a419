/*
 * Persists string key-value settings in a two-column table with a unique key, writing through
 * DbManager replace and reading either one value or the whole table into a HashMap. Keys are
 * escaped with DatabaseUtils.sqlEscapeString before going into where clauses, and reads pick
 * columns by position rather than by name.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import db.DbManager;
import db.TableSql;

import java.util.HashMap;
import java.util.Map;

public class ConfigTable {

    final private static String tableName = "table_config";
    /**
     * The three arrays are matched by index: entry 0 describes key and entry 1 describes value.
     */
    final private static String[] columnNames = {"key", "value"};
    final private static String[] columnTypes = {"text", "text"};
    final private static String[] columnConstraints = {"unique", null};
    final private static String createSql = TableSql.createTableWithConstraints(tableName, columnNames,
            columnTypes, columnConstraints);

    private static ContentValues toValues(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnNames[0], key);  // key
        contentValues.put(columnNames[1], value);  // value
        return contentValues;
    }

    private static String[] readPair(Cursor cursor) {
        // Reads by position, with key at index 1 and value at index 2, so it depends on the
        // created table having one column ahead of key; index 0 is never read.
        return new String[]{cursor.getString(1), cursor.getString(2)};
    }

    private static String readValue(Cursor cursor) {
        return cursor.getString(2);
    }

    public synchronized static void put(String key, String value) {
        DbManager.getInstance().replace(tableName, ConfigTable.toValues(key, value));
    }

    /**
     * 根据key查找一条记录
     */
    private static Cursor queryRowByKey(String key) {
        // sqlEscapeString quotes the key and doubles inner quotes, e.g. a'b becomes key='a''b'; a
        // null key passes through String.valueOf as the text null.
        String selection = columnNames[0] + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key));
        return DbManager.getInstance().query(tableName, null, selection, null, null, null, null, null);
    }

    /**
     * 读出所有记录
     */
    private static Cursor queryAll() {
        return DbManager.getInstance().query(tableName, null, null, null, null, null, null, null);
    }

    /**
     * 删除key
     */
    public static void remove(String key) {
        String whereClause = columnNames[0] + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key));
        DbManager.getInstance().delete(tableName, whereClause);
    }

    /**
     * 获取key对应的value，如果获得不到则返回null
     */
    public static String get(String key) {
        Cursor cursor = queryRowByKey(key);
        if (cursor != null && cursor.moveToNext()) {
            String result = readValue(cursor);
            DbManager.closeCursor(cursor);
            return result;
        }
        DbManager.closeCursor(cursor);
        return null;
    }

    /**
     * 获取全部哈希表，如果获得不到则返回空哈希表
     */
    public static HashMap<String, String> getAll() {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = queryAll();
        // An empty table or a null cursor returns the same empty map created above, never null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String[] entry = readPair(cursor);
                map.put(entry[0], entry[1]);
            }
            DbManager.closeCursor(cursor);
            return map;
        }
        DbManager.closeCursor(cursor);
        return map;
    }

    public static synchronized void putAll(HashMap<String, String> map) {
        // Each entry goes through put, which is synchronized on the same class, so the nested call
        // reenters the lock already held here; the puts are marked successful together only if the
        // loop finishes.
        DbManager.getInstance().openWritableDb().beginTransaction();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                ConfigTable.put(entry.getKey(), entry.getValue());
            }
            DbManager.getInstance().openWritableDb().setTransactionSuccessful();
        } finally {
            DbManager.getInstance().openWritableDb().endTransaction();
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }
}
