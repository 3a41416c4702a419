/*
 * Stores Article entries in a SQLite table keyed by the pair aid and cid, with the author's uid,
 * nickname, avatar and acct flattened into the same row. Static helpers convert between Article
 * and ContentValues or cursor rows, and they read and write through the shared database from
 * DbManager. saveAll runs many replaces inside one transaction on that same cached SQLiteDatabase
 * handle. Category lookup and title search return new lists built from cursor rows.
 */
package app.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallenia.models.article.Article;
import com.jallenia.models.user.User;
import com.jallenia.utils.LogUtils;

import db.Column;
import db.Database;
import db.DbManager;
import db.TableSql;

import java.util.ArrayList;
import java.util.List;

public class ArticleTable{
	private static final String TABLE = "table_article";
	private static final String COL_AID = "aid";
	private static final String COL_CID = "cid";
	private static final String COL_TITLE = "title";
	private static final String COL_SUMMARY = "summary";
	private static final String COL_AVATAR = "avatar";
	private static final String COL_FAVOR_NUM = "favor_num";
	private static final String COL_HAS_FAVOR = "has_favor";
	private static final String COL_COMMENT_NUM = "comment_num";
	private static final String COL_CONTENT = "content";
	private static final String COL_USER_UID = "user_uid";
	private static final String COL_USER_NICKNAME = "user_nickname";
	private static final String COL_USER_AVATAR = "user_avatar";
	private static final String COL_USER_ACCT = "user_acct";
	private static final String COL_HAS_COLLECT = "has_collect";

	/**
	 * Static initializers run in text order, so the block below fills this list before CREATE_SQL,
	 * declared after it, is built from it.
	 */
	private static ArrayList<Column> COLUMNS = new ArrayList<Column>();
	static {
		COLUMNS.add(new Column(COL_AID, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_CID, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_TITLE, TableSql.TYPE_TEXT, null));
		COLUMNS.add(new Column(COL_SUMMARY, TableSql.TYPE_TEXT, null));
		COLUMNS.add(new Column(COL_AVATAR, TableSql.TYPE_TEXT, null));
		COLUMNS.add(new Column(COL_FAVOR_NUM, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_HAS_FAVOR, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_COMMENT_NUM, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_CONTENT, TableSql.TYPE_TEXT, null));
		COLUMNS.add(new Column(COL_USER_UID, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_USER_AVATAR, TableSql.TYPE_TEXT, null));
		COLUMNS.add(new Column(COL_USER_ACCT, TableSql.TYPE_INTEGER, null));
		COLUMNS.add(new Column(COL_USER_NICKNAME, TableSql.TYPE_TEXT, null));

		COLUMNS.add(new Column(COL_HAS_COLLECT, TableSql.TYPE_INTEGER, null));
	}
	
	/**
	 * The key is the pair (aid, cid), so one article id can have one row in each cid. The string
	 * passed here becomes 'PRIMARY KEY (aid,cid)'.
	 */
	private static final String CREATE_SQL = TableSql.createTableWithPrimaryKey(TABLE, COLUMNS, COL_AID+","+COL_CID );

	public static ArrayList<Column> getColumns() {
		return new ArrayList<Column>(COLUMNS);
	}

	public static void createTable(SQLiteDatabase db){
		db.execSQL(CREATE_SQL);
	}

	/**
	 * getAuthor() must not be null, because its fields are read directly into the map.
	 */
	public static ContentValues toContentValues(Article article) {
		ContentValues cv = new ContentValues();
		cv.put(COL_AID,article.getId());
		cv.put(COL_CID,article.getCid());
		cv.put(COL_TITLE, article.getTitle());
		cv.put(COL_SUMMARY, article.getSummary());
		cv.put(COL_AVATAR, article.getCoverUrl());
		cv.put(COL_FAVOR_NUM, article.getFavorCount());
		cv.put(COL_HAS_FAVOR, article.getIsMyFavor());
		cv.put(COL_COMMENT_NUM, article.getCommentCount());
		cv.put(COL_CONTENT, article.getContent());
        cv.put(COL_USER_UID, article.getAuthor().getUid());
        cv.put(COL_USER_NICKNAME, article.getAuthor().getNickname());
        cv.put(COL_USER_AVATAR, article.getAuthor().getAvatar());
        cv.put(COL_USER_ACCT, article.getAuthor().getAcct());

		cv.put(COL_HAS_COLLECT, article.getHasCollect());

		return cv;
	}

	/**
	 * A new User is built for the author each time, and only the four stored author fields are
	 * filled. The cursor must sit on a row that carries every column read here.
	 */
	public static Article fromCursor(Cursor cursor) {
		Article article = new Article();
		article.setId(cursor.getInt(cursor.getColumnIndex(COL_AID)));
		article.setCid(cursor.getInt(cursor.getColumnIndex(COL_CID)));
		article.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        article.setSummary(cursor.getString(cursor.getColumnIndex(COL_SUMMARY)));
        article.setCoverUrl(cursor.getString(cursor.getColumnIndex(COL_AVATAR)));
		article.setFavorCount(cursor.getInt(cursor.getColumnIndex(COL_FAVOR_NUM)));
		article.setIsMyFavor(cursor.getInt(cursor.getColumnIndex(COL_HAS_FAVOR)));
		article.setCommentCount(cursor.getInt(cursor.getColumnIndex(COL_COMMENT_NUM)));
        article.setContent(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
        article.setAuthor(new User());
        article.getAuthor().setUid(cursor.getInt(cursor.getColumnIndex(COL_USER_UID)));
        article.getAuthor().setNickname(cursor.getString(cursor.getColumnIndex(COL_USER_NICKNAME)));
        article.getAuthor().setAvatar(cursor.getString(cursor.getColumnIndex(COL_USER_AVATAR)));
        article.getAuthor().setAcct(cursor.getInt(cursor.getColumnIndex(COL_USER_ACCT)));

		article.setHasCollect(cursor.getInt(cursor.getColumnIndex(COL_HAS_COLLECT)));

		return article;
	}
	
	/**
	 * A second row with the same aid and cid breaks the key. insert then returns -1 without
	 * throwing, and the old row stays.
	 */
	public static synchronized void save(Article article){
	    DbManager.getInstance().insert(TABLE, toContentValues(article));
	}

	/**
	 * cid is not in the where clause, so this removes the article's rows under every cid.
	 */
	public synchronized static void deleteById(int aid){
		String where = COL_AID + "=" + aid ;
		DbManager.getInstance().delete(TABLE, where);
	}

	/**
	 * The match is on aid alone, so if the article has rows under several cids, the row returned
	 * is whichever the query yields first.
	 */
	public static synchronized Article findById(int aid){
		String sql = "select * from " + TABLE + " where " + COL_AID + " = " + aid;
		Cursor c = DbManager.getInstance().rawQuery(sql);
		if (c != null && c.moveToNext()) {
			Article article = fromCursor(c);
			DbManager.closeCursor(c);
			return article;
		}
		DbManager.closeCursor(c);
		return null;
	}
	
	/**
	 * replace overwrites the row with the same (aid, cid), or inserts one if none exists. saveAll
	 * uses this as its per-row write.
	 */
	public static synchronized void update(Article article)
	{
		DbManager.getInstance().replace(TABLE, toContentValues(article));
	}
	
	/**
	 * Writes every article through update inside one transaction, so either all the replaces
	 * commit or, if one throws, none do. A null or empty list returns at once.
	 */
	public static void saveAll( List<Article> list ){

		if( list == null || list.size() == 0 ){
			return;
		}
		
		Database db = DbManager.getInstance();
		SQLiteDatabase dbOpenHelperReturnDb = db.openWritableDb();
		
		if( dbOpenHelperReturnDb == null ){
			return;
		}
		
		// update reaches DbHelper.replace, which reuses the cached handle this transaction is open
		// on. Its writes on this thread therefore join the transaction.
		dbOpenHelperReturnDb.beginTransaction();
	
		try {
			for( Article i : list ){
				ArticleTable.update(i);
			}
			// This line is reached only if every update returned normally. Without it,
			// endTransaction rolls all the writes back.
			dbOpenHelperReturnDb.setTransactionSuccessful();
		} finally {
			try{
				// A failure in endTransaction is logged and not rethrown. An exception thrown from
				// the loop still propagates after this block.
				db.openWritableDb().endTransaction();
			}catch(Exception ex){				
				if( LogUtils.isErrorEnabled() ){
					LogUtils.error("HomeActivity", ex);
				}
			}
		}
	}

	/**
	 * Returns null when the database gives no cursor, and an empty list when no row has this cid.
	 * If reading a row throws SQLiteException, it returns the rows read before it. The cursor is
	 * closed in every case.
	 */
	public static ArrayList<Article> listByCid(int cid) {
		ArrayList<Article> articles = new ArrayList<Article>();
		String sql = "select * from " + TABLE + " where " + COL_CID + "=" + cid;
		Cursor c = DbManager.getInstance().rawQuery(sql);
		if (c == null) {
			return null;
		}
		try {
			while (c.moveToNext()) {
				Article article = fromCursor(c);
				articles.add(article);
			}
		} catch(SQLiteException ex) {
			if( LogUtils.isErrorEnabled() ){
				LogUtils.error("HomeActivity", ex);
			}
		} finally {
			DbManager.closeCursor(c);
		}
		return articles;
	}

	/**
	 * Matches the title as a substring, case aside. '_' and '%' in the input are escaped so they
	 * match literally. For example, '50%_off' becomes '50`%`_off' and is bound as '%50`%`_off%'.
	 * title must not be null. Null and error cases behave as in listByCid.
	 */
	public static ArrayList<Article> searchByTitle(String title) {

		String rep = title.replace("_", "`_");
		String result = rep.replace("%", "`%");
		ArrayList<Article> articles = new ArrayList<Article>();
		// 关键字作为参数传入，` 为转义符
		String where = COL_TITLE + " like ? escape '`'";
		// Passing null for the columns selects every column, which fromCursor needs.
		Cursor c = DbManager.getInstance().query(TABLE, null, where, new String[]{"%" + result + "%"}, null, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			while (c.moveToNext()) {
				Article article = fromCursor(c);
				articles.add(article);
			}
		} catch(SQLiteException ex) {
			if( LogUtils.isErrorEnabled() ){
				LogUtils.error("HomeActivity", ex);
			}
		} finally {
			DbManager.closeCursor(c);
		}
		return articles;
	}
}
