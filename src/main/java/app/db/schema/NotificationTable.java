/*
 * Keeps a counter for each notification id, converting NotificationItem to and from rows.
 * increment combines getCountByNid with either updateCount or replace, and the remaining methods
 * read, count or delete rows by nid. Most methods first check DbManager.getInstance() and, when it
 * is null, do nothing or return null, an empty list or 0.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import notification.NotificationItem;
import db.Column;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;

public class NotificationTable {

    private final static String tableName = "notification";
    private final static String nidColumn = "nid";
    private final static String countColumn = "count";

    private static ArrayList<Column> columns = new ArrayList<>();

    static {
        // nid is declared unique and is also passed below as the key column for the create
        // statement.
        columns.add(new Column(nidColumn, "Integer", "unique"));
        columns.add(new Column(countColumn, "Integer", null));
    }

    public static ArrayList<Column> getColumns() {
        return new ArrayList<>(columns);
    }

    private final static String createSql = TableSql.createTableWithPrimaryKey(tableName, columns, nidColumn);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    public static ContentValues toValues(NotificationItem item) {
        ContentValues values = new ContentValues();
        values.put(nidColumn, item.nid);
        values.put(countColumn, item.count);
        return values;
    }

    public static NotificationItem fromCursor(Cursor cursor) {
        NotificationItem item = new NotificationItem();
        item.nid = cursor.getInt(cursor.getColumnIndex(nidColumn));
        item.count = cursor.getInt(cursor.getColumnIndex(countColumn));
        return item;
    }

    public synchronized static void save(NotificationItem item) {
        if (DbManager.getInstance() == null)
            return;
        DbManager.getInstance().insert(tableName, NotificationTable.toValues(item));
    }

    public synchronized static void updateCount(int nid, int count) {
        if (DbManager.getInstance() == null)
            return;
        ContentValues values = new ContentValues();
        values.put(countColumn, count);
        // Only the count column is set and no row is created here; increment uses replace instead
        // for a nid that reads as 0.
        DbManager.getInstance().update(tableName, values, nidColumn + " = " + nid);
    }

    public synchronized static void deleteByNid(int nid) {
        if (DbManager.getInstance() == null)
            return;
        String whereClause = nidColumn + " = " + nid;
        DbManager.getInstance().delete(tableName, whereClause);
    }

    public synchronized static void deleteAll() {
        DbManager.getInstance().delete(tableName, null);
    }

    /**
     * NotificationItem数加1
     */
    public synchronized static void increment(int nid) {
        if (DbManager.getInstance() == null)
            return;
        // getCountByNid returns 0 both for a missing row and for a stored count of 0, so either
        // case takes the replace branch and ends with a count of 1.
        int count = getCountByNid(nid);
        if (count > 0) {
            // E.g. a stored count of 3 becomes 4 through updateCount, which reenters the class
            // lock this synchronized method already holds.
            updateCount(nid, count + 1);
        } else {
            NotificationItem item = new NotificationItem(nid, 1);
            DbManager.getInstance().replace(tableName, NotificationTable.toValues(item));
        }
    }

    public static NotificationItem findByNid(int nid) {
        if (DbManager.getInstance() == null)
            return null;
        NotificationItem result = null;
        String sql = "select * from " + tableName + " where " + nidColumn + " = " + nid;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        // Only the first matching row is read, and the cursor is closed on both the found and the
        // not-found path.
        if (cursor != null && cursor.moveToNext()) {
            result = fromCursor(cursor);
            DbManager.closeCursor(cursor);
            return result;
        }
        DbManager.closeCursor(cursor);
        return null;
    }

    public static ArrayList<NotificationItem> listAll() {
        ArrayList<NotificationItem> list = new ArrayList<>();
        if (DbManager.getInstance() == null)
            return list;
        String sql = "select * from " + tableName;
        final Cursor cursor = DbManager.getInstance().rawQuery(sql);
        // The null check sits in the loop condition, so a null cursor yields an empty list rather
        // than null.
        while (cursor != null && cursor.moveToNext()) {
            NotificationItem item = fromCursor(cursor);
            list.add(item);
        }
        DbManager.closeCursor(cursor);
        return list;
    }

    public static int getCountByNid(int nid) {
        if (DbManager.getInstance() == null)
            return 0;
        String sql = "select * from " + tableName + " " + "where " + nidColumn + " = " + nid;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            // Reads the count column by name from the first matching row; with no row, 0 is
            // returned.
            int count = cursor.getInt(cursor.getColumnIndex(countColumn));
            DbManager.closeCursor(cursor);
            return count;
        }
        DbManager.closeCursor(cursor);
        return 0;
    }

    public static int countAll() {
        int count = 0;
        if (DbManager.getInstance() == null)
            return count;
        String sql = "select * from " + tableName;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        if (cursor != null) {
            // Counts rows, not the sum of their count values: two rows holding 3 and 5 give 2.
            count = cursor.getCount();
        }
        DbManager.closeCursor(cursor);
        return count;
    }
}
