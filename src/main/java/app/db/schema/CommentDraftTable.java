/*
 * Keeps comment drafts keyed by topic id, converting CommentDraft objects to rows and back through
 * toValues and fromCursor over the columns declared here. Writes go through DbManager insert or
 * replace, lookups through a parameterised query or raw SQL, and the user filter comes from
 * AppContext at call time. The create statement is built once, after the static block has filled
 * the column list, with topic_id passed as the key column.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.core.AppContext;
import com.jallenia.models.comment.CommentDraft;
import com.jallenia.utils.LogUtils;
import db.Column;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;

public class CommentDraftTable {

    // 表名
    private static final String tableName = "table_comment_draft";

    // 字段
    private static final String userUidColumn = "user_uid";
    private static final String topicIdColumn = "topic_id";  // 某个问题ID
    private static final String titleColumn = "title";
    private static final String contentColumn = "content";
    private static final String latestTimeColumn = "latest_time";

    private static ArrayList<Column> columns = new ArrayList<>();

    static {
        columns.add(new Column(topicIdColumn, "Integer", null));
        columns.add(new Column(userUidColumn, "Integer", null));
        columns.add(new Column(titleColumn, "text", null));
        columns.add(new Column(contentColumn, "text", null));
        // latest_time is declared Long and is written and read as a long, unlike the Integer
        // columns read with getInt.
        columns.add(new Column(latestTimeColumn, "Long", null));
    }

    public static ArrayList<Column> getColumns() {
        return new ArrayList<>(columns);
    }

    private final static String createSql = TableSql.createTableWithPrimaryKey(tableName, columns, topicIdColumn);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    public static ContentValues toValues(CommentDraft draft) {
        ContentValues articleValues = new ContentValues();
        articleValues.put(topicIdColumn, draft.getTopicId());
        articleValues.put(titleColumn, draft.getTitle());
        articleValues.put(contentColumn, draft.getContent());
        articleValues.put(latestTimeColumn, draft.getLatestTime());
        articleValues.put(userUidColumn, draft.getUid());
        return articleValues;
    }

    public static CommentDraft fromCursor(Cursor cursor) {
        CommentDraft draft = new CommentDraft();
        draft.setTopicId(cursor.getInt(cursor.getColumnIndex(topicIdColumn)));
        draft.setUid(cursor.getInt(cursor.getColumnIndex(userUidColumn)));
        draft.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
        draft.setContent(cursor.getString(cursor.getColumnIndex(contentColumn)));
        draft.setLatestTime(cursor.getLong(cursor.getColumnIndex(latestTimeColumn)));
        return draft;
    }

    /**
     * 保存评论草稿
     */
    public synchronized static void save(CommentDraft draft) {
        // Goes through insert. The update method sends the same values through replace.
        DbManager.getInstance().insert(tableName, CommentDraftTable.toValues(draft));
    }

    public synchronized static void deleteByTopicId(int topicId) {
        // Removes the topic's row whatever its user_uid, unlike findByTopicId, which also matches
        // the current user.
        String whereClause = topicIdColumn + "=" + topicId;
        DbManager.getInstance().delete(tableName, whereClause);
    }

    public synchronized static CommentDraft findByTopicId(int topicId) {
        // The topic id is appended while the user id is bound through the ? placeholder, e.g.
        // topic 7 and user 15 give "topic_id = 7 and user_uid = ?" with args ["15"]; a draft saved
        // under another user is not found.
        String where = topicIdColumn + " = " + topicId + " and " + userUidColumn + " = ?";
        String[] args = {String.valueOf(AppContext.getInstance().getUserId())};
        Cursor cursor = DbManager.getInstance().query(tableName, null, where, args, null, null, null, null);
        // Only the first row is read, and the cursor is closed before returning on both the found
        // and the not-found path.
        if (cursor != null && cursor.moveToNext()) {
            CommentDraft result = fromCursor(cursor);
            DbManager.closeCursor(cursor);
            return result;
        }
        DbManager.closeCursor(cursor);
        return null;
    }

    public synchronized static void update(CommentDraft draft) {
        DbManager.getInstance().replace(tableName, CommentDraftTable.toValues(draft));
    }

    /**
     * 列出当前用户的全部草稿
     */
    public static ArrayList<CommentDraft> listByUser() {
        ArrayList<CommentDraft> list = new ArrayList<>();
        String sql = "select * from " + tableName + " " + "where " + userUidColumn + "="
                + AppContext.getInstance().getUserId() + " order by " + topicIdColumn + " desc";
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        // Returns null rather than an empty list when DbManager gives no cursor.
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
