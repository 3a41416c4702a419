/*
 * Builds a CREATE TABLE statement with an autoincrement _id followed by each given column.
 */
package app.db.schema;

import com.jallenia.utils.LogUtils;
import db.Column;

/**
 * 创建数据库表的SQL语句构造器
 */
class TableSqlBuilder {

    /**
     * 创建表的SQL语句，主键为自增的_id
     */
    static String buildCreateTableSql(String table, Column[] columns) {
        // E.g. table t with one column nid Integer unique gives "create table t(_id integer
        // primary key autoincrement,nid Integer unique);", and an empty array leaves only _id.
        StringBuilder sql = new StringBuilder("create table " + table + "(" + "_id integer primary key autoincrement");

        if (columns.length > 0) {
            for (Column column : columns) {
                sql.append(",");
                sql.append(column.name).append(" ").append(column.type);
                if (column.constraint != null) {
                    sql.append(" ").append(column.constraint);
                }
            }
        }
        sql.append(");");

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("createTable", "sql= " + sql);
        }
        return sql.toString();
    }

}
