/*
 * Declares the operations a database connection offers: transactions, raw and parameterized SQL,
 * insert, update and delete with a conflict algorithm, queries built from SQLiteQuery, compiled
 * SQLiteStatement objects, and settings such as version, locale, page size and maximum size.
 * Because it is Closeable, an instance can be released with try-with-resources.
 */
package app.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;
import java.util.Locale;

/**
 * 描述：SQL连接
 */
public interface SQLiteConnection extends Closeable {

    String getPath();

    List<Pair<String, String>> getAttachedDbs();

    /**
     * Marked as needing Jelly Bean (API 16) or later, like queryCancelable and the write-ahead
     * logging methods, so callers must check the API level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void setForeignKeyConstraintsEnabled(boolean enable);

    void setLocale(Locale locale);

    void setMaxSqlCacheSize(int cacheSize);

    void beginTransaction();

    void beginTransactionNonExclusive(SQLiteTransactionListener transactionListener);

    void beginTransactionWithListener(SQLiteTransactionListener transactionListener);

    boolean inTransaction();

    boolean yieldIfContendedSafely(long sleepAfterYieldDelayMillis);

    void endTransaction();

    void setTransactionSuccessful();

    void execSQL(String sql, Object[] args) throws SQLException;

    void execSQL(String sql) throws SQLException;

    long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException;

    int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

    int delete(String table, String whereClause, Object[] whereArgs);

    /**
     * Receives the SQL and its arguments together as one SQLiteQuery, which exposes getSql,
     * getArgCount and bindTo.
     */
    Cursor query(final SQLiteQuery query);

    int getVersion();

    void setVersion(int version);

    boolean needUpgrade(int newVersion);

    Cursor rawQuerySimple(final String sql);

    Cursor rawQuery(String sql, Object[] selectionArgs);

    /**
     * The returned statement has its arguments bound by index through the SQLiteProgram methods.
     */
    SQLiteStatement compileStatement(String sql);

    boolean isReadOnly();

    boolean isOpen();

    boolean isDbLockedByCurrentThread();

    boolean isDbLockedByOtherThreads();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    Cursor queryCancelable(SQLiteQuery query, CancellationSignal cancellationSignal);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    boolean isWriteAheadLoggingEnabled();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void enableWriteAheadLogging();

    boolean isDatabaseIntegrityOk();

    boolean isCorrupted();

    long getMaximumSize();

    long setMaximumSize(long maximumSize);

    long getPageSize();

    void setPageSize(long pageSize);

    void releaseMemory();
}
