package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallenia.utils.LogUtils;

import java.util.ArrayList;

public class ColumnMigrator {
	public static void addMissingColumns( SQLiteDatabase db, String tableName, Column[] cols ){
		addMissingColumnsWithDefault(db, tableName, cols, "");
	}
	
	/** 按照新字段顺序,把都缺的字段都补上 **/
	public static void addMissingColumnsWithDefault( SQLiteDatabase db, String tableName, Column[] cols, String defVal )
	{
		ArrayList<String> newNames = new ArrayList<String>();
		ArrayList<Column> oldCols = new ArrayList<Column>();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("pragma table_info('" + tableName + "')", null);
			int namePos = 1;
			while (cursor.moveToNext()) {
				String fieldName = cursor.getString(namePos);
				newNames.add(fieldName);
	        }
	        
	    } finally {
	        if( cursor != null ) cursor.close();
	    }
		
		
		for( Column col : cols ){
			// contains compares with equals, so a name must match the table's spelling and case
			// exactly.
			if( !newNames.contains(col.name) ){
				oldCols.add(col);
			}
		}

		for( Column col : oldCols ){
			// Each ALTER has its own try, so a failing column is logged and the remaining columns
			// are still added.
			try{
				db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + 
						col.name + " " + col.type + " " + col.constraint + " " + defVal);
			}catch(Exception ex){
				if( LogUtils.isErrorEnabled() ){
					LogUtils.error("HomeActivity", ex);
				}
			}
		}
	}
}
