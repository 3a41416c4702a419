/*
 * Builds the database schema holder once per process. ensureInstance uses double-checked locking
 * over a volatile field, and the private constructor creates a SchemaHandler whose onCreateTables
 * creates seven tables. DB_VERSION is taken from AppContext.getDbVersion when the class
 * initialises. The release channel string also lives here and is read by
 * AppContext.getReleaseChannel.
 */
package app.context;

import android.database.sqlite.SQLiteDatabase;

import com.jallenia.utils.LogUtils;

import app.db.schema.ArticleDetailTable;
import app.db.schema.ArticleDraftTable;
import app.db.schema.ArticleTable;
import app.db.schema.CommentDraftTable;
import app.db.schema.CommentTable;
import app.db.schema.ConfigTable;
import app.db.schema.UserTable;

import db.SchemaHandler;

public class AppManager {
    private static volatile AppManager instance;
    /**
     * Evaluated once, at class initialisation. It goes through getInstance2, so loading this class
     * before AppContext.onCreate would create a detached AppContext to read the version from.
     */
    public static final int DB_VERSION = AppContext.getInstance2().getDbVersion();

    /**
     * Called from ApplicationLogic.onCreate. The version is logged on every call, and the manager
     * is built only on the first call.
     */
    protected static void ensureInstance() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(AppManager.class.getSimpleName(),"数据库版本号 = "+DB_VERSION);
        }
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
    }
    private AppManager() {

        initDatabase();
    }
    private void initDatabase() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info("appManager","---------init APPManager");
        }
        // The handler is only created here; it is not handed to anything.
        new SchemaHandler() {

            @Override
            public void onCreateTables(SQLiteDatabase sqLiteDatabase) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug("HomeActivity","AppManager onCreateTables");
                }
                ConfigTable.createTable(sqLiteDatabase);
                UserTable.createTable(sqLiteDatabase);
                ArticleTable.createTable(sqLiteDatabase);
                ArticleDetailTable.createTable( sqLiteDatabase);
                CommentTable.createTable(
                        sqLiteDatabase);
                ArticleDraftTable.createTable(sqLiteDatabase);
                CommentDraftTable.createTable(sqLiteDatabase);
            }
            @Override
            public void migrate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

                if (LogUtils.isDebugEnabled()) {
                    LogUtils.info("HomeActivity","AppManager oldVersion = "+oldVersion+" newVersion="+newVersion);
                }
            }
        };
    }



    /**
     * Returns a fixed literal, with no lookup of build or channel data.
     */
    public static String getReleaseChannel() {

        return "正式版";
    }
}
