/*
 * Keeps a local SQLite database of device settings, cable/internet providers, customers and
 * transactions, and offers helpers for the provider table only. Bulk provider loads use a shared
 * connection across two calls: compileStatementCableInternetProvider opens a transaction and
 * returns an insert statement, and endTransaction commits it. Active providers (status '1') are
 * read back through a cursor, and the provider table can be emptied or given single rows.
 */
package com.dalravik.digipayments.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String databaseName = "digitech.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table on existing installs.
     */
    private static final int databaseVersion = 2;


    private static final String tableDeviceInfo = "deviceinfo_table";

    private static final String tableCableInternetProvider="tbl_cable_internet_provider";
    private static final String tableCableInternetCustomer="tbl_cable_internet_customer";
    private static final String tableCableInternetTransaction="tbl_cable_internet_transacrtions";


    /**
     * Shared between compileStatementCableInternetProvider and endTransaction so the commit
     * reaches the connection that began the transaction.
     */
    SQLiteDatabase sqLiteDatabase;

    ArrayList<String> data;
    String allData="\n";
    private Context context;

    public DatabaseHelper(Context context){
        super(context, databaseName, null, databaseVersion);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String dateinfo=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        db.execSQL("CREATE TABLE "+tableDeviceInfo+" (id INTEGER PRIMARY KEY AUTOINCREMENT,devicename VARCHAR(100),companyname VARCHAR(100),phone VARCHAR(20),agentname VARCHAR(50),printtype INTEGER,staffpin VARCHAR(10),mode VARCHAR(50))");

        db.execSQL("CREATE TABLE "+tableCableInternetProvider+" (cpro_id INTEGER PRIMARY KEY AUTOINCREMENT,company_name VARCHAR(100),company_place VARCHAR(50),api_base_url TEXT,status VARCHAR(2))");
        db.execSQL("CREATE TABLE "+tableCableInternetCustomer+" (id INTEGER PRIMARY KEY AUTOINCREMENT,transactionid VARCHAR(50),txntempid VARCHAR(50),custid VARCHAR(50),amtcoldt VARCHAR(50),penalinterest VARCHAR(50),producttypeTxn VARCHAR(100),prevbalamtTxn VARCHAR(20),billamountTxn VARCHAR(20),amtdeposited VARCHAR(20),netamt VARCHAR(20),mobileno VARCHAR(12),receiptno INTEGER,mobilestatus VARCHAR(10),receiptno_lb TEXT,flag VARCHAR(1))");
        db.execSQL("CREATE TABLE "+tableCableInternetTransaction+" (id INTEGER PRIMARY KEY AUTOINCREMENT,transactionid VARCHAR(50),txntempid VARCHAR(50),custid VARCHAR(50),amtcoldt VARCHAR(50),penalinterest VARCHAR(50),producttypeTxn VARCHAR(100),prevbalamtTxn VARCHAR(20),billamountTxn VARCHAR(20),amtdeposited VARCHAR(20),netamt VARCHAR(20),mobileno VARCHAR(12),receiptno INTEGER,receiptno_lb VARCHAR(10),flag VARCHAR(1))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+tableDeviceInfo);
        db.execSQL("DROP TABLE IF EXISTS "+tableCableInternetProvider);
        db.execSQL("DROP TABLE IF EXISTS "+tableCableInternetCustomer);
        db.execSQL("DROP TABLE IF EXISTS "+tableCableInternetTransaction);
        onCreate(db);
    }
    /**
     * The transaction is left open, so the caller must bind and execute the returned statement for
     * each row and then call endTransaction; until then the rows are not committed. Because
     * cpro_id is an explicit column, a repeated id makes that insert fail.
     */
    public SQLiteStatement compileStatementCableInternetProvider(){
        sqLiteDatabase=getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        return sqLiteDatabase.compileStatement("INSERT INTO "+tableCableInternetProvider+" (cpro_id,company_name,company_place,api_base_url,status) VALUES (?,?,?,?,?)");
    }
    /**
     * getWritableDatabase hands back the helper's cached connection, so this commits the
     * transaction begun on it.
     */
    public void endTransaction(){
        sqLiteDatabase=getWritableDatabase();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

    }

    /**
     * Returns only rows whose status is '1', already moved to the first row; with no matching rows
     * moveToFirst leaves nothing to read, so callers should check the count and close the cursor.
     */
    public Cursor getAllProviderCableInternet(String unqId){
        Cursor cur = null;
        sqLiteDatabase = this.getReadableDatabase();
            cur = sqLiteDatabase.rawQuery("SELECT cpro_id,company_name,company_place,api_base_url,status FROM " + tableCableInternetProvider +
                    " WHERE status='1'", null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    /**
     * Dropping and recreating, rather than deleting rows, also resets the AUTOINCREMENT counter;
     * this schema must stay identical to the one in onCreate.
     */
    public void truncateProviderCableInternet(){
        sqLiteDatabase=getWritableDatabase();
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+tableCableInternetProvider);
        sqLiteDatabase.execSQL("CREATE TABLE "+tableCableInternetProvider+" (cpro_id INTEGER PRIMARY KEY AUTOINCREMENT,company_name VARCHAR(100),company_place VARCHAR(50),api_base_url TEXT,status VARCHAR(2))");
    }
    /**
     * Despite the name, this writes one provider row: cpro_id is assigned by SQLite, company_place
     * stays null, and status '1' makes the row visible to getAllProviderCableInternet.
     */
    public void insertCustomerData(String coyName,String coyBaseUrl){
        sqLiteDatabase=getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("company_name",coyName);
        contentValues.put("api_base_url",coyBaseUrl);
        contentValues.put("status","1");
         sqLiteDatabase.insert(tableCableInternetProvider,null,contentValues);
         sqLiteDatabase.setTransactionSuccessful();
         sqLiteDatabase.endTransaction();
    }



}
