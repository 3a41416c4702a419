/*
 * Maps ArticleDraft objects to rows of a SQLite draft table and back, using static helpers that
 * run through the shared DbManager. toValues and fromCursor form a matched pair over the column
 * names declared here, and each write or read method goes through one of them. The create
 * statement is built once from the column list during class initialization. Writes and single-row
 * reads are synchronized on the class, while listByUser is not and filters by the user id that
 * AppContext reports at call time.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.core.AppContext;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.utils.LogUtils;
import db.Column;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;

public class ArticleDraftTable {

    // 表名
    private static final String tableName = "table_article_draft";

    // 字段
    private final static String aidColumn = "aid";  // 文章aid
    private final static String avatarColumn = "avatar";
    private final static String titleColumn = "title";
    private final static String resultColumn = "result";
    private final static String imgsColumn = "imgs";
    private final static String userUidColumn = "user_uid";  // 用户uid
    private final static String isOriginalColumn = "is_original";  // 是否原创

    /**
     * Filled by the static block below. The order of entries sets the column order handed to the
     * SQL builder, while the cursor readers look columns up by name.
     */
    private static ArrayList<Column> columns = new ArrayList<>();

    static {
        columns.add(new Column(aidColumn, "Integer", null));
        columns.add(new Column(avatarColumn, "text", null));
        columns.add(new Column(titleColumn, "text", null));
        columns.add(new Column(resultColumn, "text", null));
        columns.add(new Column(imgsColumn, "text", null));
        columns.add(new Column(userUidColumn, "Integer", null));
        columns.add(new Column(isOriginalColumn, "Integer", null));
    }

    public static ArrayList<Column> getColumns() {
        // Returns a new list so callers cannot add or remove entries in the shared static one; the
        // Column objects inside are the same instances.
        return new ArrayList<>(columns);
    }

    /**
     * Static initializers run in textual order, so this line must stay below the static block;
     * placed above it, the statement would be built from an empty column list.
     */
    private final static String createSql = TableSql.createTableWithPrimaryKey(tableName, columns, aidColumn);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * The avatar column carries the cover URL and the result column carries the content, and
     * fromCursor reads them back the same way; a new field needs a put here, a read there and a
     * Column entry above.
     */
    public static ContentValues toValues(ArticleDraft draft) {
        ContentValues articleValues = new ContentValues();
        articleValues.put(aidColumn, draft.getAid());
        articleValues.put(avatarColumn, draft.getCoverUrl());
        articleValues.put(titleColumn, draft.title);
        articleValues.put(resultColumn, draft.content);
        articleValues.put(imgsColumn, draft.getImages());
        articleValues.put(userUidColumn, draft.getUid());

        articleValues.put(isOriginalColumn, draft.getIsOriginal());
        return articleValues;
    }

    public static ArticleDraft fromCursor(Cursor cursor) {
        ArticleDraft draft = new ArticleDraft();
        draft.setAid(cursor.getInt(cursor.getColumnIndex(aidColumn)));
        draft.title = cursor.getString(cursor.getColumnIndex(titleColumn));
        draft.content = cursor.getString(cursor.getColumnIndex(resultColumn));
        draft.setImages(cursor.getString(cursor.getColumnIndex(imgsColumn)));
        draft.setCoverUrl(cursor.getString(cursor.getColumnIndex(avatarColumn)));
        draft.setUid(cursor.getInt(cursor.getColumnIndex(userUidColumn)));
        draft.setIsOriginal(cursor.getInt(cursor.getColumnIndex(isOriginalColumn)));
        return draft;
    }

    /**
     * 保存文章草稿
     */
    public synchronized static void save(ArticleDraft draft) {
        // save goes through insert, while update below sends the same values through replace.
        DbManager.getInstance().insert(tableName, ArticleDraftTable.toValues(draft));
    }

    public synchronized static void deleteByAid(int aid) {
        // The id is appended as an int, e.g. aid 12 gives the clause aid=12.
        String whereClause = aidColumn + "=" + aid;
        DbManager.getInstance().delete(tableName, whereClause);
    }

    /**
     * Returns the first matching row, or null when nothing matches or rawQuery gives no cursor.
     * The cursor is closed on both paths.
     */
    public synchronized static ArticleDraft findByAid(int aid) {
        String sql = "select * from " + tableName + " where " + aidColumn + " = " + aid;
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            ArticleDraft result = fromCursor(cursor);
            DbManager.closeCursor(cursor);
            return result;
        }
        DbManager.closeCursor(cursor);
        return null;
    }

    public synchronized static void update(ArticleDraft draft) {
        DbManager.getInstance().replace(tableName, ArticleDraftTable.toValues(draft));
    }

    /**
     * 列出当前用户的全部草稿
     */
    public static ArrayList<ArticleDraft> listByUser() {
        ArrayList<ArticleDraft> list = new ArrayList<>();
        // The user id is read when the query is built, e.g. user 15 gives "where user_uid=15 order
        // by aid desc", so the highest aid comes first.
        String sql = "select * from " + tableName + " " + "where " + userUidColumn + "="
                + AppContext.getInstance().getUserId() + " order by " + aidColumn + " desc";
        Cursor cursor = DbManager.getInstance().rawQuery(sql);
        // A null cursor yields null instead of an empty list, so callers must handle both.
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
