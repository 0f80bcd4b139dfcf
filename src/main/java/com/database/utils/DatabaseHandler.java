/*
 * Stores frame records, each an identifier and a URL, in one SQLite table, and reads, adds and
 * deletes them through an SQLiteOpenHelper. Every public data method is synchronized on the
 * handler, opens the database with getWritableDatabase and closes it before returning, so no
 * connection is held between calls. Rows are read back as FrameDetail objects whose fields come
 * from the table's two columns in order.
 */
package com.database.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "pic_funia";


    private static final String TABLE_CATEGORY = "Category";

    private static final String ITEM_ID ="item_id";


    private static final String ITEM_URL ="url";



    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // item_id is a TEXT primary key, so a second insert with the same identifier is refused by
        // SQLite rather than adding a duplicate row.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY
                + "(" + ITEM_ID + " TEXT PRIMARY KEY,"
                + ITEM_URL + " TEXT" + ")";
        db.execSQL(CREATE_CATEGORY_TABLE);


    }
    public synchronized boolean isFeedExist(String frameId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY
                + " where item_id = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(frameId)});
        // Only the row count is used; the match is on the primary key, so the count is 0 or 1.
        int numberRow = cursor.getCount();
        cursor.close();

        db.close();
        if (numberRow == 0) {
            return false;
        } else
            return true;

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);


        // Create tables again
        onCreate(db);
    }
    public synchronized  void addCategory(FrameDetail category) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_ID, category.getFrameID());
        values.put(ITEM_URL, category.getUrl());
        // insert returns -1 instead of throwing when the identifier already exists, and that
        // result is ignored, so re-adding a frame keeps the old URL.
        db.insert(TABLE_CATEGORY, null, values);
        db.close();
    }

    /**
     * For id "f" and three items the keys are "f0", "f1" and "f2"; each item's own frame
     * identifier is not stored.
     */
    public synchronized void addCategoryList(ArrayList<FrameDetail>categoryList,String id){
        SQLiteDatabase db=this.getWritableDatabase();
        for(int i=0;i<categoryList.size();i++){
            FrameDetail category=categoryList.get(i);

            ContentValues values = new ContentValues();
            // item_id is the primary key, so each row is keyed id followed by its index.
            values.put(ITEM_ID, id + i);
            values.put(ITEM_URL, category.getUrl());
            db.insert(TABLE_CATEGORY, null, values);
        }
        db.close();
    }

    public synchronized ArrayList<FrameDetail> getSubCategoryList(String ID) {
        ArrayList<FrameDetail> list=new ArrayList<FrameDetail>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY
                + " where item_id LIKE ?";
        // The argument goes to LIKE unchanged, so it matches whole keys unless it holds % or _
        // wildcards, and ASCII letters match regardless of case.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ID)});
        while (cursor.moveToNext()) {
           FrameDetail item=new FrameDetail();
            item.setFrameID(cursor.getString(0));
            item.setUrl(cursor.getString(1));
            list.add(item);
        }
        cursor.close();
        db.close();
        return list;
    }
    public synchronized FrameDetail getSubCategory(String ID) {

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY
                + " where item_id LIKE ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ID)});
        FrameDetail item=new FrameDetail();
        // Each row overwrites the same object, so the result holds the last matching row; with no
        // match the object is still returned with both fields null.
        while (cursor.moveToNext()) {

            item.setFrameID(cursor.getString(0));
            item.setUrl(cursor.getString(1));
        }
        cursor.close();
        db.close();
        return item;
    }
    public synchronized  void deleteSubCategory(String id){
        SQLiteDatabase db=this.getWritableDatabase();
        // Deletes by exact key, unlike the LIKE lookups above; a missing key deletes nothing.
        db.delete(TABLE_CATEGORY, ITEM_ID+"= ?", new String[]{String.valueOf(id)});
        db.close();
    }


}
