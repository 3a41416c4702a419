/*
 * A compiled SQL statement that adds execution to the bind methods of SQLiteProgram.
 */
package app.sqlite;

/**
 * 描述：可执行的SQL语句
 */
public interface SQLiteStatement extends SQLiteProgram {
    /**
     * 执行SQL语句，不做更新和删除操作
     */
    void execute();

    /**
     * 执行更新和删除操作
     */
    int executeUpdateDelete();

    long executeInsert();

    long simpleQueryForLong();

    String simpleQueryForString();

}
