/*
 * Builds CREATE TABLE IF NOT EXISTS statements as strings. Two builders add an autoincrement _id
 * key and take parallel field and type arrays; the third takes Column objects and a named primary
 * key.
 */
package db;

import android.util.Log;

import java.util.ArrayList;

public class TableSql {
	
	public static final String TYPE_TEXT = "text";
	/**
	 * SQLite picks affinity from the type name: Integer contains INT and gets INTEGER affinity,
	 * while Long matches no rule and gets NUMERIC.
	 */
	public static final String TYPE_LONG = "Long";
	public static final String TYPE_INTEGER = "Integer";
	
	public static final String CONSTRAINT_UNIQUE = "unique";
	public static final String ORDER_ASC = " asc";
	public static final String ORDER_DESC = " desc";
	
	public static String createTableSql(String tableName, String[] fields, String[] types){
		StringBuilder result = new  StringBuilder()
		.append("CREATE TABLE ")
		.append(" IF NOT EXISTS ")
		.append(tableName)
		.append("(")
		.append("_id integer primary key autoincrement");
		// types must be at least as long as fields, because both are indexed by i.
		for (int i = 0, count = fields.length; i < count; i++) {
			result.append(",");
			result.append(fields[i]).append(" ").append(types[i]);
		}
		result.append(");");
		return result.toString();
	}
	
	
	public static String createTableWithConstraints(String tableName, String[] fields, String[] types,
			String[] constraints){
		StringBuilder result = new  StringBuilder()
		.append("CREATE TABLE ")
		.append(" IF NOT EXISTS ")
		.append(tableName)
		.append("(")
		.append("_id integer primary key autoincrement");
		
		for (int i = 0, count = fields.length; i < count; i++) {
			result.append(",");
			result.append(fields[i]).append(" ").append(types[i]);
			// A null entry adds no constraint. The constraints array must be at least as long as
			// fields.
			if(constraints[i] != null) {//UNIQUE啥
				result.append(" ").append(constraints[i]);
			}
		}
		result.append(");");
		return result.toString();
	}
	
	public static String createTableWithPrimaryKey(String TABLE, ArrayList<Column> columns, String primaryKey){
		StringBuilder result = new  StringBuilder()
		.append("CREATE TABLE ")
		.append(" IF NOT EXISTS ")
		.append(TABLE)
		.append("(");
		
		for (Column column : columns) {
			result.append(column.name).append(" ").append(column.type);
			if(column.constraint != null){
				result.append(" ").append(column.constraint);
			}
			// Every column, the last one included, ends with a comma, which the PRIMARY KEY clause
			// after it needs.
			result.append(",");
		}
		result.append(" PRIMARY KEY (");
		result.append(primaryKey);
		result.append(")");
		result.append(");");
		// The full statement is logged at error level on every call.
		Log.e("TAG", "createTableString3: "+result );
		return result.toString();
	}
}
