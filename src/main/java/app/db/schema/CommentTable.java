/*
 * Caches comments in a SQLite table, flattening each Comment, its author User and the SimpleUser
 * it replies to into one row, and rebuilding all three objects on read. toValues and fromCursor
 * are the matched pair the other methods rely on. saveAll wraps many update calls in one
 * transaction, and the list queries share queryByColumn, which returns every matching row. Root
 * comments are the rows whose acid is 0, while replies carry their parent in acid. Single-row
 * methods are synchronized on the class; the list methods and saveAll are not.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.core.AppContext;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.models.user.User;
import com.jallenia.utils.LogUtils;
import db.Column;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;
import java.util.List;

public class CommentTable {

    // 表名
    private static final String tableName = "table_comment";

    // 字段
    private final static String idColumn = "id";  // 某条评论id
    private final static String aidColumn = "aid"; // 所属文章
    private final static String contentColumn = "content";  // 某条评论内容
    private final static String replyNumColumn = "reply_num";  // 评论数
    private final static String favorNumColumn = "favor_num";  // 点赞数
    private final static String hasFavorColumn = "has_favor";  // 我是否点赞
    private final static String userUidColumn = "user_uid";   // ==>User.uid
    private final static String userNicknameColumn = "user_nickname";  // ==>User.nickname
    private final static String userAvatarColumn = "user_avatar";  // ==>User.avatar
    private final static String userAcctColumn = "user_acct";  // ==>User.acct
    private final static String createTimeColumn = "create_time"; // 创建时间
    private final static String acidColumn = "acid";  // 父评论acid  0表示父评论
    private final static String toUidColumn = "to_uid"; // 回复某个人
    private final static String toUserUidColumn = "to_user_uid";   // ==>SimpleUser.uid
    private final static String toUserNicknameColumn = "to_user_nickname";  // ==>SimpleUser.nickname
    private final static String toUserAvatarColumn = "to_user_avatar";  // ==>SimpleUser.avatar
    private final static String toUserAcctColumn = "to_user_acct";  // ==>SimpleUser.acct

    /**
     * Order here sets the column order in the created table; reads look columns up by name, so
     * reordering does not affect fromCursor.
     */
    private static ArrayList<Column> columns = new ArrayList<>();

    static {
        // id is also passed below as the key column for the create statement, on top of its UNIQUE
        // constraint.
        columns.add(new Column(idColumn, "Integer", "UNIQUE"));
        columns.add(new Column(aidColumn, "Integer", null));
        columns.add(new Column(contentColumn, "text", null));
        columns.add(new Column(replyNumColumn, "Integer", null));
        columns.add(new Column(favorNumColumn, "Integer", null));
        columns.add(new Column(hasFavorColumn, "Integer", null));
        columns.add(new Column(userUidColumn, "Integer", null));
        columns.add(new Column(userAvatarColumn, "text", null));
        columns.add(new Column(userAcctColumn, "Integer", null));
        columns.add(new Column(userNicknameColumn, "text", null));
        columns.add(new Column(createTimeColumn, "Long", null));
        columns.add(new Column(acidColumn, "Integer", null));
        columns.add(new Column(toUidColumn, "Integer", null));
        columns.add(new Column(toUserUidColumn, "Integer", null));
        columns.add(new Column(toUserAvatarColumn, "text", null));
        columns.add(new Column(toUserAcctColumn, "Integer", null));
        columns.add(new Column(toUserNicknameColumn, "text", null));
    }

    public static ArrayList<Column> getColumns() {
        return new ArrayList<>(columns);
    }

    /**
     * Must follow the static block, because static fields initialize in textual order and an
     * earlier position would see an empty column list.
     */
    private final static String createSql = TableSql.createTableWithPrimaryKey(tableName, columns, idColumn);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Requires both getUser() and getToUser() to be non-null; either one missing throws
     * NullPointerException here before anything is written.
     */
    public static ContentValues toValues(Comment comment) {
        ContentValues values = new ContentValues();
        values.put(idColumn, comment.getId());
        values.put(aidColumn, comment.getAid());
        values.put(contentColumn, comment.getContent());
        values.put(replyNumColumn, comment.getReplyCount());
        values.put(favorNumColumn, comment.getFavorCount());
        values.put(hasFavorColumn, comment.getIsMyFavor());

        // The author's four fields go into the user_* columns and the reply target's into the
        // to_user_* columns; fromCursor rebuilds them from the same names.
        values.put(userUidColumn, comment.getUser().getUid());
        values.put(userNicknameColumn, comment.getUser().getNickname());
        values.put(userAvatarColumn, comment.getUser().getAvatar());
        values.put(userAcctColumn, comment.getUser().getAcct());

        values.put(createTimeColumn, comment.getTime());
        values.put(acidColumn, comment.getAcid());
        values.put(toUidColumn, comment.getToUid());

        values.put(toUserUidColumn, comment.getToUser().getUid());
        values.put(toUserNicknameColumn, comment.getToUser().getNickname());
        values.put(toUserAvatarColumn, comment.getToUser().getAvatar());
        values.put(toUserAcctColumn, comment.getToUser().getAcct());
        return values;
    }

    public static Comment fromCursor(Cursor cursor) {
        Comment comment = new Comment();
        comment.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
        comment.setAid(cursor.getInt(cursor.getColumnIndex(aidColumn)));
        comment.setContent(cursor.getString(cursor.getColumnIndex(contentColumn)));
        comment.setReplyCount(cursor.getInt(cursor.getColumnIndex(replyNumColumn)));
        comment.setFavorCount(cursor.getInt(cursor.getColumnIndex(favorNumColumn)));
        comment.setIsMyFavor(cursor.getInt(cursor.getColumnIndex(hasFavorColumn)));

        // A fresh User and SimpleUser are created for each row, so no two returned comments share
        // user objects.
        comment.setUser(new User());
        comment.getUser().setUid(cursor.getInt(cursor.getColumnIndex(userUidColumn)));
        comment.getUser().setNickname(cursor.getString(cursor.getColumnIndex(userNicknameColumn)));
        comment.getUser().setAvatar(cursor.getString(cursor.getColumnIndex(userAvatarColumn)));
        comment.getUser().setAcct(cursor.getInt(cursor.getColumnIndex(userAcctColumn)));

        comment.setTime(cursor.getLong(cursor.getColumnIndex(createTimeColumn)));
        comment.setAcid(cursor.getInt(cursor.getColumnIndex(acidColumn)));
        comment.setToUid(cursor.getInt(cursor.getColumnIndex(toUidColumn)));

        comment.setToUser(new SimpleUser());
        comment.getToUser().setUid(cursor.getInt(cursor.getColumnIndex(toUserUidColumn)));
        comment.getToUser().setNickname(cursor.getString(cursor.getColumnIndex(toUserNicknameColumn)));
        comment.getToUser().setAvatar(cursor.getString(cursor.getColumnIndex(toUserAvatarColumn)));
        comment.getToUser().setAcct(cursor.getInt(cursor.getColumnIndex(toUserAcctColumn)));

        return comment;
    }

    /**
     * 保存某条评论
     */
    public synchronized static void save(Comment comment) {
        // Goes through insert. The update method sends the same values through replace.
        DbManager.getInstance().insert(tableName, CommentTable.toValues(comment));
    }

    public synchronized static void deleteByAid(int aid) {
        // Removes every comment of the article, root comments and replies alike, since acid is not
        // part of the clause.
        String whereClause = aidColumn + "=" + aid;
        DbManager.getInstance().delete(tableName, whereClause);
    }

    /**
     * Several rows can share an aid, and with no order clause only the first row the cursor yields
     * is returned.
     */
    public synchronized static Comment findByAid(int aid) {
        String sql = "select * from " + tableName + " where " + aidColumn + " = " + aid;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            Comment result = fromCursor(cursor);
            DbManager.closeCursor(cursor);
            return result;
        }
        DbManager.closeCursor(cursor);
        return null;
    }

    public synchronized static void update(Comment comment) {
        DbManager.getInstance().replace(tableName, CommentTable.toValues(comment));
    }

    public static void saveAll(List<Comment> list) {
        // A null or empty list returns before any database access, so no transaction is opened.
        if (list == null || list.size() == 0) {
            return;
        }
        // When no writable database is available, the whole batch is skipped without notice.
        if (DbManager.getInstance().openWritableDb() == null)
            return;
        DbManager.getInstance().openWritableDb().beginTransaction();
        try {
            // update is synchronized, so the class lock is taken and released for each row rather
            // than held for the whole batch.
            for (Comment comment : list) {
                // Each row is written through update, the same replace path as a single update
                // call.
                update(comment);
            }
            // Reached only if every update returned normally; an exception from any row skips this
            // mark, and ending the transaction then keeps none of the batch's writes.
            DbManager.getInstance().openWritableDb().setTransactionSuccessful();
        } finally {
            try {
                // Exceptions from ending the transaction are logged and swallowed, so saveAll does
                // not report a failed commit, while an exception from update still propagates
                // after this block.
                DbManager.getInstance().openWritableDb().endTransaction();
            } catch (Exception e) {
                if (LogUtils.isErrorEnabled()) {
                    LogUtils.error("HomeActivity", e);
                }
            }
        }
    }

    public static ArrayList<Comment> listRootByAid(int aid) {
        // queryByColumn appends "=value" to this text, so aid 42 becomes "where acid=0 and
        // aid=42", the root comments of article 42.
        String columnName = "acid=0 and aid";
        return queryByColumn(columnName, aid);
    }

    public static ArrayList<Comment> listByAcid(int acid) {
        // Returns replies whose acid equals the given parent id, e.g. acid 9 gives "where acid=9".
        return queryByColumn(acidColumn, acid);
    }

    /**
     * columnName is pasted into the statement unquoted, which lets listRootByAid pass a compound
     * condition; the value is appended as an int.
     */
    public static ArrayList<Comment> queryByColumn(String columnName, int columnvalue) {
        ArrayList<Comment> list = new ArrayList<>();
        String sql = "select * from " + tableName + " " + "where " + columnName + "=" + columnvalue;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        // A null cursor gives null, while a query with no matches gives an empty list.
        if (cursor == null)
            return null;
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (SQLiteException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        } finally {
            DbManager.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 列出当前用户的全部评论
     */
    public static ArrayList<Comment> listByUser() {
        ArrayList<Comment> list = new ArrayList<>();
        // Matches comments whose author is the current user, ordered by aid descending; comment
        // ids play no part in the order.
        String sql = "select * from " + tableName + " " + "where " + userUidColumn + "="
                + AppContext.getInstance().getUserId() + " order by " + aidColumn + " desc";
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        if (cursor == null)
            return null;
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (SQLiteException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        } finally {
            DbManager.closeCursor(cursor);
        }
        return list;
    }
}
