/*
 * Caches quote-related records in a local SQLite database of four tables that share one schema, an
 * integer ID primary key and a JSON text column. Callers pass QuoteData objects, whose id and data
 * become the two columns, through single-row add methods, a batched insert or a one-row
 * transactional insert. Reads return either the first row of a table or every JSON value of a
 * table. Rows are removed per table or across all four, and a version change drops and rebuilds
 * every table. Most methods open the database themselves and close it again when done.
 */
package com.jalnotor.poemsii.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalnotor.poemsii.model.QuoteData;
import com.jalnotor.poemsii.resource.Resource;

import java.util.Vector;

public class POEMSdbHelper extends SQLiteOpenHelper {

	/**
	 * Handed to the superclass as the schema version; raising it makes SQLiteOpenHelper call
	 * onUpgrade, which discards all cached rows.
	 */
	private static int DB_VERSION_NUMBER = 1;
	private SQLiteDatabase sqliteDBInstance = null;

	// Constructor
	public POEMSdbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name, factory and version arguments are ignored: the helper always opens
		// Resource.DB_NAME at DB_VERSION_NUMBER with the default cursor factory.
		super(context, Resource.DB_NAME, null, DB_VERSION_NUMBER);
	}

	@Override
	public void onCreate(SQLiteDatabase quoteDB) {
		// Create Table QUOTE
		String CREATE_QUOTE_TABLE = "CREATE TABLE IF NOT EXISTS " + Resource.TB_QUOTE
				+ " (ID INTEGER PRIMARY KEY  NOT NULL , JSON TEXT NOT NULL );";
		// ID is the primary key, so a second row with the same ID is rejected; insert() reports
		// this by returning -1 rather than throwing.
		quoteDB.execSQL(CREATE_QUOTE_TABLE);
		// Create Table QUOTE_ODDLOT
		String CREATE_QUOTE_ODDLOT_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ Resource.TB_QUOTE_ODDLOT
				+ " (ID INTEGER PRIMARY KEY  NOT NULL , JSON TEXT NOT NULL );";
		quoteDB.execSQL(CREATE_QUOTE_ODDLOT_TABLE);
		// Create Table UNDERLYING
		String CREATE_UNDERLYING_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ Resource.TB_UNDERLYING
				+ " (ID INTEGER PRIMARY KEY  NOT NULL , JSON TEXT NOT NULL );";
		quoteDB.execSQL(CREATE_UNDERLYING_TABLE);
		// Create Table SERIES INFO
		String CREATE_SERIES_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ Resource.TB_SERIES_INFO
				+ " (ID INTEGER PRIMARY KEY  NOT NULL , JSON TEXT NOT NULL );";

		quoteDB.execSQL(CREATE_SERIES_INFO_TABLE);
		Log.d("CREATE TABLE", "Create Table Successfully.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated: all four tables are dropped and onCreate rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + Resource.TB_QUOTE);
		db.execSQL("DROP TABLE IF EXISTS " + Resource.TB_QUOTE_ODDLOT);
		db.execSQL("DROP TABLE IF EXISTS " + Resource.TB_UNDERLYING);
		db.execSQL("DROP TABLE IF EXISTS " + Resource.TB_SERIES_INFO);

		// Create tables again
		onCreate(db);
	}

	// ------------------------ "Table Quote of: QuoteData" table methods
	// ----------------//

	// add other_Quote
	public void addToQuoteList(QuoteData quoteData) {
		// get_id fills the ID column and get_data fills the JSON column, the same mapping every
		// insert method here uses.
		ContentValues values = new ContentValues();
		values.put("ID", quoteData.get_id());
		values.put("JSON", quoteData.get_data());

		// insert row
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(Resource.TB_QUOTE, null, values);
		// Closing after each insert means the next call reopens the database through
		// getWritableDatabase.
		db.close(); // Closing database connection
	}

	// add series info
	public void addToISeriesInfo(QuoteData quoteData) {
		// Same row mapping as addToQuoteList, written to the series-info table instead.
		ContentValues values = new ContentValues();
		values.put("ID", quoteData.get_id());
		values.put("JSON", quoteData.get_data());

		// insert row
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(Resource.TB_SERIES_INFO, null, values);
		db.close(); // Closing database connection
	}

	// add UnderLying
	public void addToUnderlying(QuoteData quoteData) {
		// Same row mapping as addToQuoteList, written to the underlying table instead.
		ContentValues values = new ContentValues();
		values.put("ID", quoteData.get_id());
		values.put("JSON", quoteData.get_data());

		// insert row
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(Resource.TB_UNDERLYING, null, values);
		db.close(); // Closing database connection
	}

	// get the first row of the given table, or null if it is empty
	public QuoteData getQuoteData(String tableName) {
		// The query has no ORDER BY, so the returned row is simply the first one the cursor
		// yields.
		String query = "Select * FROM " + tableName;
		SQLiteDatabase db = this.getWritableDatabase();
		QuoteData quoteData = null;
		Cursor cursor = db.rawQuery(query, null);
		QuoteData item = new QuoteData();
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			// The ID column is read back as text and parsed to an int, e.g. "1024" becomes 1024.
			item.set_id(Integer.parseInt(cursor.getString(0)));
			item.set_data(cursor.getString(1));
			quoteData = item;
		}
		cursor.close();
		db.close();
		return quoteData;
	}

	// delete data in all tables
	public void deleteDataAllTable() {
		// Rows are cleared but the tables stay. An exception is printed and ends the method, so
		// tables after the failing one keep their rows.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(Resource.TB_QUOTE, null, null);
			db.delete(Resource.TB_QUOTE_ODDLOT, null, null);
			db.delete(Resource.TB_UNDERLYING, null, null);
			db.delete(Resource.TB_SERIES_INFO, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeDB() {
		if (sqliteDBInstance != null && sqliteDBInstance.isOpen())
			sqliteDBInstance.close();
		close();
	}

	public String[] SelectData(String table) {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + table, null);
			String s[] = null;
			if (cursor != null && cursor.moveToFirst()) {
				// The array length matches the row count and holds only column 1, the JSON text,
				// in cursor order; for example three rows give a length-3 array. An empty table or
				// any exception yields null, not an empty array.
				s = new String[cursor.getCount()];
				int i = 0;
				do {
					s[i] = cursor.getString(1);
					i++;
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return s;
		} catch (Exception e) {
			Log.d("Select Exception", e.toString());
		}
		return null;
	}

	public void execSQL(String sql) {
		// Any failure is dropped without logging, so the caller cannot tell whether the statement
		// ran.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {
		}

	}

	public void insertAllData(String tbName, Vector<QuoteData> quoteData) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Only the values are bound as parameters; the table name is concatenated straight into
		// the SQL.
		String sql = "INSERT INTO " + tbName + " (ID,JSON) VALUES (?,?)";
		SQLiteStatement stmt = db.compileStatement(sql);
		// The statement is compiled once and rebound for every item inside a single transaction.
		// If any execute throws, for example on a duplicate ID, setTransactionSuccessful is never
		// reached and every row of the batch rolls back.
		db.beginTransaction();
		try {
			for (int i = 0; i < quoteData.size(); i++) {
				QuoteData item = quoteData.get(i);
				stmt.bindLong(1, item.get_id());
				stmt.bindString(2, item.get_data());
				stmt.execute();
				// Clears the previous item's values before the next one is bound.
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			stmt.close();
			db.endTransaction();
		}
	}

	public void insertOneData(String tbName,QuoteData quoteData) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sql = "INSERT INTO " + tbName + " (ID,JSON) VALUES (?,?)";
		SQLiteStatement stmt = db.compileStatement(sql);
		// Uses the same compiled-statement and transaction pattern as insertAllData; a failing
		// insert rolls back and the exception reaches the caller.
		db.beginTransaction();
		try {
			stmt.bindLong(1, quoteData.get_id());
			stmt.bindString(2, quoteData.get_data());
			stmt.execute();
			stmt.clearBindings();
			db.setTransactionSuccessful();
		} finally {
			stmt.close();
			db.endTransaction();
		}
	}
	public void deleteAllDataInTable(String table){
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Null where arguments remove every row of the named table; failures are printed and
			// not rethrown.
			db.delete(table, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
