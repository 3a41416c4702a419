package app.sqlite;

/**
 * 描述：SQLiteQuery
 */
public interface SQLiteQuery {

    /**
     * 获取SQL语句
     * @return SQL语句
     */
    String getSql();

    /**
     * 绑定SQL程序
     * @param program SQLiteProgram
     */
    void bindTo(SQLiteProgram program);

    /**
     * 获取绑定参数个数
     * @return 绑定参数个数
     */
    int getArgCount();

}
