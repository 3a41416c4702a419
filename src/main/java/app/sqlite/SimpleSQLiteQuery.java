/*
 * Pairs a fixed SQL string with an optional argument array and binds those arguments into an
 * SQLiteProgram, choosing the bind method from each argument's runtime type.
 */
package app.sqlite;

import android.support.annotation.Nullable;

/**
 * 描述：SQL语句查询
 */

public final class SimpleSQLiteQuery implements SQLiteQuery {
    //SQL语句
    private final String sql;
    /**
     * Null means no arguments; getArgCount then reports 0 and bindTo binds nothing.
     */
    @Nullable
    private final Object[] bindArgs;

    public SimpleSQLiteQuery(String sql, @Nullable Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public SimpleSQLiteQuery(String query) {
        this(query, null);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SQLiteProgram program) {
        bindArgs(program, bindArgs);
    }

    @Override
    public int getArgCount() {
        return bindArgs == null ? 0 : bindArgs.length;
    }

    /**
     * Binds each argument at position i + 1, because SQLite parameter indexes start at 1; for
     * example {5, "a"} binds 5 at index 1 and a at index 2.
     */
    public static void bindArgs(SQLiteProgram program, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        final int count = bindArgs.length;
        for (int i = 0; i < count; i++) {
            final Object arg = bindArgs[i];
            bindArg(program, i + 1, arg);
        }
    }

    /**
     * Float and Double bind as double, Long, Integer, Short and Byte widen to long, and Boolean
     * binds 1 or 0; any other type, such as Character, throws IllegalArgumentException.
     */
    private static void bindArg(SQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            program.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            //绑定字符串
            program.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            final Boolean bool = (Boolean) arg;
            program.bindLong(index, bool ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }
}
