/*
 * Maps User objects to and from rows of a local SQLite user table and wraps the common reads and
 * writes on it. The column list built in the static block drives the CREATE statement, and
 * toContentValues and fromCursor must use the same column names for a row to round-trip. Writes go
 * through DbManager either as ContentValues (insert, replace, delete) or as hand-built SQL
 * strings. Reads go through rawQuery or query, and each non-null cursor is turned into users with
 * fromCursor and then closed with DbManager.closeCursor. The static synchronized methods share the
 * class lock, so none of them runs at the same time as another.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.jallenia.models.user.Account;
import com.jallenia.models.user.User;

import db.Column;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;
import java.util.List;

public class UserTable {
    public static final String USER_TABLE = "user";
    public static final String RELATION_TABLE = "relation";

    private static final String UID_COLUMN = "uid";
    private static final String SEX_COLUMN = "sex";
    private static final String NICK_COLUMN = "nick";
    private static final String ACCT_COLUMN = "acct";
    private static final String PHONE_COLUMN = "phone";
    private static final String AVATAR_COLUMN = "avatar";
    private static final String FANS_COUNT_COLUMN = "fans_count";
    private static final String FOLLOW_COUNT_COLUMN = "follow_count";
    private static final String FAVOR_COUNT_COLUMN = "favor_count";
    private static final String ARTICLE_COUNT_COLUMN = "article_count";
    private static final String MANIFESTO_COLUMN = "manifesto";
    private static final String PROVINCE_COLUMN = "province";
    private static final String CITY_COLUMN = "city";
    private static final String BIRTH_COLUMN = "birth";
    public static final String TYPE_COLUMN = "type";

    /**
     * Ordered column definitions shared by the CREATE statement and getColumns; uid is declared
     * UNIQUE and is also passed as the primary key column, so there is at most one row per
     * non-null uid.
     */
    private static ArrayList<Column> COLUMNS = new ArrayList<>();

    static {
        COLUMNS.add(new Column(UID_COLUMN, "Long", "UNIQUE"));
        COLUMNS.add(new Column(SEX_COLUMN, "Integer", "DEFAULT -1"));
        COLUMNS.add(new Column(NICK_COLUMN, "text", null));
        COLUMNS.add(new Column(ACCT_COLUMN, "text", null));
        COLUMNS.add(new Column(PHONE_COLUMN, "text", null));
        COLUMNS.add(new Column(AVATAR_COLUMN, "text", null));
        COLUMNS.add(new Column(FANS_COUNT_COLUMN, "Integer", "DEFAULT 0"));
        COLUMNS.add(new Column(FOLLOW_COUNT_COLUMN, "Integer", "DEFAULT 0"));
        COLUMNS.add(new Column(FAVOR_COUNT_COLUMN, "Integer", "DEFAULT 0"));
        COLUMNS.add(new Column(ARTICLE_COUNT_COLUMN, "Integer", "DEFAULT 0"));
        COLUMNS.add(new Column(MANIFESTO_COLUMN, "text", null));
        COLUMNS.add(new Column(PROVINCE_COLUMN, "text", null));
        COLUMNS.add(new Column(CITY_COLUMN, "text", null));
        COLUMNS.add(new Column(BIRTH_COLUMN, "Long", null));
        COLUMNS.add(new Column(TYPE_COLUMN, "Integer", "DEFAULT 0"));//用户类型
        // The relation column is named by literal here and in toContentValues and fromCursor, so a
        // rename must touch all three places.
        COLUMNS.add(new Column("relation", "Integer", "DEFAULT 0"));
    }

    /**
     * Built once at class load; it must stay below the static block, because static initializers
     * run in textual order and an earlier position would build the SQL from an empty column list.
     */
    private static final String CREATE_SQL = TableSql.createTableWithPrimaryKey(USER_TABLE, COLUMNS, UID_COLUMN);

    /**
     * Returns a copy, so callers can't change the shared column definitions.
     */
    public static ArrayList<Column> getColumns() {
        return new ArrayList<>(COLUMNS);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    /**
     * Puts every column from COLUMNS under the same names, so inserts and replaces always write a
     * full row; counts and sex come from the User getters rather than from the column defaults.
     */
    public static ContentValues toContentValues(User user) {
        ContentValues value = new ContentValues();
        value.put(UID_COLUMN, user.getUid());
        value.put(SEX_COLUMN, user.getSex());
        value.put(NICK_COLUMN, user.getNickname());
        value.put(ACCT_COLUMN, user.getAcct());
        value.put(PHONE_COLUMN, user.getPhone());
        value.put(AVATAR_COLUMN, user.getAvatar());
        value.put(FANS_COUNT_COLUMN, user.getFans());
        value.put(FOLLOW_COUNT_COLUMN, user.getFollows());
        value.put(FAVOR_COUNT_COLUMN, user.getAdmires());
        value.put(ARTICLE_COUNT_COLUMN, user.getArticleCount());
        value.put(MANIFESTO_COLUMN, user.getIntroduce());
        value.put(PROVINCE_COLUMN, user.getProvince());
        value.put(CITY_COLUMN, user.getCity());
        value.put(BIRTH_COLUMN, user.getBirthdayTime());
        value.put("relation", user.getRelation());
        value.put(TYPE_COLUMN, user.getType());
        return value;
    }

    /**
     * Reads the row at the cursor's current position, looking each column up by name, so the
     * cursor must include every user column, as select * and queryAll do; the returned object is
     * an Account.
     */
    public static User fromCursor(Cursor cursor) {
        Account user = new Account();
        user.setUid(cursor.getLong(cursor.getColumnIndex(UID_COLUMN)));
        user.setSex(cursor.getInt(cursor.getColumnIndex(SEX_COLUMN)));
        user.setNickname(cursor.getString(cursor.getColumnIndex(NICK_COLUMN)));
        user.setAcct(cursor.getInt(cursor.getColumnIndex(ACCT_COLUMN)));
        user.setPhone(cursor.getString(cursor.getColumnIndex(PHONE_COLUMN)));
        user.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR_COLUMN)));
        user.setFans(cursor.getInt(cursor.getColumnIndex(FANS_COUNT_COLUMN)));
        user.setFollows(cursor.getInt(cursor.getColumnIndex(FOLLOW_COUNT_COLUMN)));
        user.setAdmires(cursor.getInt(cursor.getColumnIndex(FAVOR_COUNT_COLUMN)));
        user.setArticleCount(cursor.getInt(cursor.getColumnIndex(ARTICLE_COUNT_COLUMN)));
        user.setIntroduce(cursor.getString(cursor.getColumnIndex(MANIFESTO_COLUMN)));
        user.setProvince(cursor.getString(cursor.getColumnIndex(PROVINCE_COLUMN)));
        user.setCity(cursor.getString(cursor.getColumnIndex(CITY_COLUMN)));
        user.setBirthdayTime(cursor.getLong(cursor.getColumnIndex(BIRTH_COLUMN)));
        user.setRelation(cursor.getInt(cursor.getColumnIndex("relation")));
        user.setType(cursor.getInt(cursor.getColumnIndex(TYPE_COLUMN)));
        return user;
    }

    public static synchronized void insert(User user) {
        DbManager.getInstance().insert(USER_TABLE, toContentValues(user));
    }

    //删除某个用户
    public static synchronized void deleteByUid(long uid) {
        // uid is a long, so concatenation yields a plain numeric literal such as uid=42 that needs
        // no escaping.
        String whereClause = UID_COLUMN + "=" + uid;
        DbManager.getInstance().delete(USER_TABLE, whereClause);
    }

    //根据uid，查询用户
    public static synchronized User findByUid(long uid) {
        String sql = "select * from " + USER_TABLE + " where " + UID_COLUMN + " = " + uid;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        // moveToNext on a fresh cursor moves to the first row; with uid unique at most one row
        // matches, and the cursor is closed on both the found and the not-found paths before
        // returning.
        if (cursor != null && cursor.moveToNext()) {
            User user = fromCursor(cursor);
            DbManager.closeCursor(cursor);
            return user;
        } else {
            DbManager.closeCursor(cursor);
            return null;
        }
    }

    public static synchronized void updateAvatar(long uid, String avatarUrl) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so it's
        // becomes 'it''s'; String.valueOf turns a null URL into the text null before escaping.
        String sql = "update " + USER_TABLE + " set " + AVATAR_COLUMN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(avatarUrl)) + " where " + UID_COLUMN + " = " + uid;
        DbManager.getInstance().execSQL2(sql);
    }

    //更新某个用户
    public static synchronized void update(User user) {
        // Writes every column from toContentValues through DbManager.replace, so the stored row
        // takes all fields of the given user, not only the changed ones.
        DbManager.getInstance().replace(USER_TABLE, toContentValues(user));
    }


    //获取所有的用户
    public static ArrayList<User> getAll() {
        ArrayList<User> users = new ArrayList<>();
        Cursor cursor = queryAll();
        // A null cursor gives an empty list rather than null, so callers can iterate without a
        // check.
        if (cursor == null) {
            return users;
        }
        while (cursor.moveToNext()) {
            User user = fromCursor(cursor);
            users.add(user);
        }

        DbManager.closeCursor(cursor);
        return users;
    }

    //获取所有的用户,将uid作为索引，返回用户的SparseArray
    public static SparseArray<User> getAllAsSparseArray() {
        SparseArray<User> sases = new SparseArray<>();
        Cursor cursor = queryAll();
        if (cursor == null) {
            return sases;
        }
        while (cursor.moveToNext()) {
            User userBean = fromCursor(cursor);
            // Keyed by the uid cast to int, so lookups must use that same int value.
            sases.put((int) userBean.getUid(), userBean);
        }
        DbManager.closeCursor(cursor);
        return sases;
    }

    public static void deleteAll() {
        // Passing no where clause asks DbManager to delete every row of the user table.
        DbManager.getInstance().delete(USER_TABLE, null);
    }

    private static Cursor queryAll() {
        // All arguments null selects every column of every row, with no ORDER BY, so row order is
        // not fixed.
        Cursor cursor = DbManager.getInstance().query(
                USER_TABLE,
                null,//columns
                null,//selection
                null,//selectionArgs
                null,//groupby
                null,//having
                null,//orderby
                null//limit

        );
        return cursor;
    }

    public static void insertAll(List<User> users) {
        // Null or empty input returns before any database or transaction work.
        if (users == null || users.size() == 0) {
            return;
        }
        // Returns without writing when no writable database is available.
        if (DbManager.getInstance().openWritableDb() == null) {
            return;
        }
        // Grouping the per-user writes in one transaction gives a single commit for the batch; an
        // exception from any update skips setTransactionSuccessful, while endTransaction in
        // finally still runs.
        DbManager.getInstance().openWritableDb().beginTransaction();
        try {
            for (int i = 0, count = users.size(); i < count; i++) {
                // Each user goes through update, which takes the class lock once per row.
                update(users.get(i));
            }
            DbManager.getInstance().openWritableDb().setTransactionSuccessful();
        } finally {
            DbManager.getInstance().openWritableDb().endTransaction();
        }
    }

    public static void updateSex(long uid, int sex) {
        // sex is an int and is concatenated as a number; uid 7 and sex 1 give update user set
        // sex=1 where uid = 7.
        String sql = "update " + USER_TABLE + " set " + SEX_COLUMN + "=" + sex
                + " where " + UID_COLUMN + " = " + uid;
        DbManager.getInstance().execSQL2(sql);
    }

    public static void updateNick(long uid, String nick) {
        // A null nick writes SQL NULL instead of a quoted string; any other value is quoted and
        // escaped by sqlEscapeString.
        String sql = "update " + USER_TABLE + " set " + NICK_COLUMN + "="
                + (nick == null ? "null" : DatabaseUtils.sqlEscapeString(nick))
                + " where " + UID_COLUMN + " = " + uid;
        DbManager.getInstance().execSQL2(sql);
    }
}
