package app.sqlite;

import java.io.Closeable;

/**
 * Parameter indexes start at 1, matching SimpleSQLiteQuery.bindArgs, which binds element i at
 * index i + 1.
 */
public interface SQLiteProgram extends Closeable {
    /**
     * 绑定null
     * @param index 下标，从1开始
     */
    void bindNull(int index);

    /**
     * 绑定浮点型
     * @param index 下标
     * @param value 浮点数值
     */
    void bindDouble(int index, double value);

    /**
     * 绑定Long型
     * @param index 下标号
     * @param value value
     */
    void bindLong(int index, long value);

    /**
     * 绑定String
     * @param index 下标号
     * @param value value
     */
    void bindString(int index, String value);

    /**
     * 绑定字节数组
     * @param index 下标号
     * @param value value
     */
    void bindBlob(int index, byte[] value);

    /**
     * 绑定清除
     */
    void clearBindings();

}
