/*
 * Maps ArticleDetail objects to and from rows of one SQLite table keyed by aid, and builds that
 * table's CREATE statement once, in a static block, from an ordered column list. Writes turn an
 * article into ContentValues and hand them to the shared database from DbManager. Reads run SQL
 * through that database and rebuild an article from the current cursor row. save, deleteById,
 * findById and update are synchronized on the class, so calls to them from different threads run
 * one at a time.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallenia.models.article.ArticleDetail;

import db.Column;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;

public class ArticleDetailTable {
    private static final String TABLE = "table_article_detail";
    private static final String COL_AID = "aid";
    private static final String COL_TITLE = "title";
    private static final String COL_SUMMARY = "summary";
    private static final String COL_AVATAR = "avatar";
    private static final String COL_FAVOR_NUM = "favor_num";
	private static final String COL_SHARE_NUM = "share_num";
    private static final String COL_COMMENT_NUM = "comment_num";
    private static final String COL_CONTENT = "content";
    private static final String COL_CREATE_TIME = "create_time";
    private static final String COL_UPDATE_TIME = "update_time";
    private static final String COL_PUBLISH_TIME = "publish_time";
    private static final String COL_IS_DELETE = "is_delete";
    private static final String COL_IS_HIDE = "is_hide";
    private static final String COL_PVS = "pvs";
    private static final String COL_CREATOR = "creator";

    /**
     * The order of this list fixes the column order in the CREATE statement. getColumns returns a
     * new list each time, so adding to the returned list leaves this one unchanged.
     */
    private static ArrayList<Column> COLUMNS = new ArrayList<Column>();
    private static final String CREATE_SQL;
    static{
    	// aid is UNIQUE and is also named as the primary key below, so the table holds at most one
    	// row per article id.
    	COLUMNS.add(new Column(COL_AID, TableSql.TYPE_INTEGER, "UNIQUE"));
		COLUMNS.add(new Column(COL_TITLE, TableSql.TYPE_TEXT, null));
    	COLUMNS.add(new Column(COL_SUMMARY, TableSql.TYPE_TEXT, null));
    	COLUMNS.add(new Column(COL_AVATAR, TableSql.TYPE_TEXT, null));
    	COLUMNS.add(new Column(COL_FAVOR_NUM, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_SHARE_NUM, TableSql.TYPE_INTEGER,null));
    	COLUMNS.add(new Column(COL_COMMENT_NUM, TableSql.TYPE_INTEGER, null));
    	COLUMNS.add(new Column(COL_CONTENT, TableSql.TYPE_TEXT, null));
    	COLUMNS.add(new Column(COL_CREATE_TIME, TableSql.TYPE_LONG, null));
    	COLUMNS.add(new Column(COL_UPDATE_TIME, TableSql.TYPE_LONG, null));
    	COLUMNS.add(new Column(COL_PUBLISH_TIME, TableSql.TYPE_LONG, null));
    	COLUMNS.add(new Column(COL_IS_DELETE, TableSql.TYPE_INTEGER, null));
    	COLUMNS.add(new Column(COL_IS_HIDE, TableSql.TYPE_INTEGER, null));
    	COLUMNS.add(new Column(COL_PVS, TableSql.TYPE_INTEGER, null));
    	COLUMNS.add(new Column(COL_CREATOR, TableSql.TYPE_TEXT, null));
    	
    	// Each column is written as its name, its type and any constraint, then a comma. The
    	// result starts 'CREATE TABLE  IF NOT EXISTS table_article_detail(aid Integer UNIQUE,title
    	// text,' and ends 'creator text, PRIMARY KEY (aid));'.
    	CREATE_SQL = TableSql.createTableWithPrimaryKey(TABLE,COLUMNS,COL_AID);
	}

    public static ArrayList<Column> getColumns() {
        return new ArrayList<Column>(COLUMNS);
    }
    
    /**
     * Because of IF NOT EXISTS, a repeat call on an existing table does nothing and leaves that
     * table's columns as they are.
     */
    public static void createTable(SQLiteDatabase db){
    	db.execSQL(CREATE_SQL);
	}

    /**
     * The keys are the column names, so the map can go straight into insert or replace. getId
     * fills aid, the row key.
     */
    public static ContentValues toContentValues(ArticleDetail article) {
        ContentValues cv = new ContentValues();
        cv.put(COL_AID,article.getId());
        cv.put(COL_TITLE, article.getTitle());
		cv.put(COL_SUMMARY, article.getSummary());
		cv.put(COL_AVATAR, article.getCoverUrl());
		cv.put(COL_FAVOR_NUM, article.getFavorCount());
		cv.put(COL_COMMENT_NUM, article.getCommentCount());
	    cv.put(COL_CONTENT, article.getContent());
	    cv.put(COL_CREATE_TIME, article.getTime());
	    cv.put(COL_UPDATE_TIME, article.getUpdateTime());
	    cv.put(COL_PUBLISH_TIME, article.getPublishTime());
	    cv.put(COL_IS_DELETE, article.getIsDelete());
	    cv.put(COL_IS_HIDE, article.getIsHide());
	    cv.put(COL_PVS, article.getPvs());
	    cv.put(COL_CREATOR, article.getCreator());
	    return cv;
    }
    
    /**
     * Every result holds aid. If isContent is true it adds only content; if false it adds the
     * listing and metadata fields but not content. One call therefore carries either the body or
     * the metadata, never both.
     */
    public static ContentValues toPartialContentValues(ArticleDetail article,boolean isContent) {
        ContentValues cv = new ContentValues();
        cv.put(COL_AID,article.getId());
        if(isContent){
        	cv.put(COL_CONTENT, article.getContent());
        } else {
        	cv.put(COL_TITLE, article.getTitle());
    		cv.put(COL_SUMMARY, article.getSummary());
    		cv.put(COL_AVATAR, article.getCoverUrl());
    		cv.put(COL_FAVOR_NUM, article.getFavorCount());
    		cv.put(COL_COMMENT_NUM, article.getCommentCount());
    	    cv.put(COL_CREATE_TIME, article.getTime());
    	    cv.put(COL_UPDATE_TIME, article.getUpdateTime());
    	    cv.put(COL_PUBLISH_TIME, article.getPublishTime());
    	    cv.put(COL_IS_DELETE, article.getIsDelete());
    	    cv.put(COL_IS_HIDE, article.getIsHide());
    	    cv.put(COL_PVS, article.getPvs());
    	    cv.put(COL_CREATOR, article.getCreator());
		}
		
		return cv;
	}

    /**
     * The cursor must already sit on a row that holds every column named here, as select * on this
     * table does. A missing name gives index -1, and the getter then fails. SQL NULL reads back as
     * 0 from getInt and getLong, and as null from getString.
     */
    public static ArticleDetail fromCursor(Cursor cursor) {
        ArticleDetail article = new ArticleDetail();
        article.setId(cursor.getInt(cursor.getColumnIndex(COL_AID)));
        article.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        article.setSummary(cursor.getString(cursor.getColumnIndex(COL_SUMMARY)));
        article.setCoverUrl(cursor.getString(cursor.getColumnIndex(COL_AVATAR)));
        article.setFavorCount(cursor.getInt(cursor.getColumnIndex(COL_FAVOR_NUM)));
		article.setCommentCount(cursor.getInt(cursor.getColumnIndex(COL_COMMENT_NUM)));
        article.setContent(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
        article.setTime(cursor.getLong(cursor.getColumnIndex(COL_CREATE_TIME)));
        article.setUpdateTime(cursor.getLong(cursor.getColumnIndex(COL_UPDATE_TIME)));
        article.setPublishTime(cursor.getLong(cursor.getColumnIndex(COL_PUBLISH_TIME)));
        article.setIsDelete(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETE)));
        article.setIsHide(cursor.getInt(cursor.getColumnIndex(COL_IS_HIDE)));
        article.setPvs(cursor.getInt(cursor.getColumnIndex(COL_PVS)));
        article.setCreator(cursor.getString(cursor.getColumnIndex(COL_CREATOR)));
        return article;
    }
    
    /**
     * This is a plain insert. If a row with the same aid exists, SQLiteDatabase.insert returns -1
     * instead of throwing and the old row stays. The argument is returned either way.
     */
    public static synchronized ArticleDetail save(ArticleDetail article) {
    	DbManager.getInstance().insert(TABLE, toContentValues(article));
        return article;
    }
    
    public synchronized static void deleteById(int aid){
        String where = COL_AID + "=" + aid ;
        DbManager.getInstance().delete(TABLE, where);
	}

	/**
	 * Returns the first matching row, or null when nothing matches or the database gives no
	 * cursor. The cursor is closed on both paths.
	 */
	public static synchronized ArticleDetail findById(int aid) {
		String where = COL_AID + "=" + aid;
		String sql = "select * from " + TABLE + " where " + where;
        Cursor c = DbManager.getInstance().rawQuery(sql);
        if (c != null && c.moveToNext()) {
			ArticleDetail article = fromCursor(c);
            DbManager.closeCursor(c);
            return article;
        }
        DbManager.closeCursor(c);
        return null;
    }
    
    /**
     * replace works as INSERT OR REPLACE: an existing row with the same aid is deleted and
     * rewritten from the full map, and an unknown aid is inserted.
     */
    public static synchronized ArticleDetail update(ArticleDetail article,boolean isContent) {
		DbManager.getInstance().replace(TABLE, toContentValues(article));
    	return article;
    }
}
