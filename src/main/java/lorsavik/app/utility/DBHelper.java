/*
 * Keeps a local SQLite table of shortage-book products, each row tagged with the retailer ID read
 * from AppSharedPreferences. Rows come either one at a time through insertProduct or in bulk from
 * a JSON array through insertProductsFast, which also builds the case-insensitive name index.
 * getAllProducts serves paged name searches for autocomplete. The other methods return raw cursors
 * or delete rows, and callers must close any cursor they receive.
 */
package lorsavik.app.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.bean.ProductsBean;

public class DBHelper extends SQLiteOpenHelper {

    public static final String ID = "id";
    public static final String PRODUCT_ID = "product_id";
    public static final String NAME = "name";
    public static final String MANUFACTURER = "manufacturer";
    public static final String PACK_SIZE = "pack_size";
    public static final String HSN_CODE = "hsn_code";
    public static final String TAX_RATE = "tax_rate";
    public static final String STATUS = "status";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String PRODUCTS_COUNT = "count";
    public static final String RETAILER_ID = "retailer_id";

    public String TAG = DBHelper.class.getSimpleName();
    public static Context context;

    public static final String DATABASE_NAME = "LorsaVik.db";
    public static final int DATABASE_VERSION = 1;
    public static String SHORTAGE_BOOK_PRODUCTS_TABLE_NAME = "shortage_book_products";

    public AppSharedPreferences mAppSharedPreferences;


    /**
     * The id column is not listed in either insert path, so AUTOINCREMENT assigns it and it grows
     * in insertion order.
     */
    public static final String CREATE_SHORTAGE_BOOK_PRODUCTS_TABLE =
            "CREATE TABLE " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    RETAILER_ID + " varchar(10), " +
                    PRODUCT_ID + " int(10), " +
                    NAME + " varchar(255), " +
                    MANUFACTURER + " varchar(255), " +
                    PACK_SIZE + " varchar(64), " +
                    HSN_CODE + " varchar(32), " +
                    TAX_RATE + " decimal(4,2), " +
                    STATUS + " tinyint(1), " +
                    CREATED_AT + " varchar, " +
                    UPDATED_AT + " varchar )";


    /**
     * This index is built only by insertProductsFast, not by onCreate. IF NOT EXISTS makes
     * repeated bulk imports harmless.
     */
    public static final String CREATE_INDEX_ON_PRODUCT_NAME =
            "CREATE INDEX IF NOT EXISTS product_name_index ON " +
                    SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " (" + NAME + " COLLATE NOCASE) ";


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DBHelper.context = context;
        // Each new helper overwrites the static context with the one passed here.
        mAppSharedPreferences = AppSharedPreferences.getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_SHORTAGE_BOOK_PRODUCTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every stored product is discarded on a version change, and the table is rebuilt empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME);
        onCreate(sqLiteDatabase);
    }


    /**
     * Returns the row with the highest id for the retailer, which is the most recently inserted
     * one, or an empty cursor if there is none.
     */
    public Cursor getProductsLastRecord(String retailerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " where " + RETAILER_ID + "=? order by " + ID + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query, new String[] { retailerId });
        Log.e("query", "=" + query);
        return cursor;
    }

    /**
     * The name check searches every retailer's rows, so a name stored under any retailer blocks
     * the insert. The method returns true whether or not a row was written.
     */
    public boolean insertProduct(Context context, String name, String status, String updated_at) {
        // A separate helper runs the lookup, and it is closed once the match count has been read.
        DBHelper mDBHelper = new DBHelper(context);
        Cursor cursor = mDBHelper.getMatchedProduct(name);
        int matchCount = cursor.getCount();
        cursor.close();
        mDBHelper.close();

        if (matchCount == 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(RETAILER_ID, mAppSharedPreferences.getRetailerID());
            contentValues.put(NAME, name);
            contentValues.put(STATUS, status);
            contentValues.put(CREATED_AT, updated_at);
            contentValues.put(UPDATED_AT, updated_at);

            db.insert(SHORTAGE_BOOK_PRODUCTS_TABLE_NAME, null, contentValues);
            return true;
        } else {
            Log.e(TAG, "Product already exist");
            return true;
        }
    }


    /**
     * Inserts every object in the array inside one transaction. If a getJSONObject or getString
     * call throws, for example when "name" is missing, the method returns false and endTransaction
     * rolls back all rows from that call. Optional keys fall back to optLong/optInt 0 and
     * optString "".
     */
    public boolean insertProductsFast(JSONArray mJSONArray) {
        String sql = "INSERT OR REPLACE INTO " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME
                + "( "
                + "retailer_id," + "product_id,"
                + "name,"
                + "manufacturer,"
                + "pack_size,"
                + "hsn_code,"
                + "tax_rate,"
                + "status,"
                + "created_at," + "updated_at"
                + " ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        int i = 0;
        int j = 0;

        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();

            // A non-exclusive transaction lets readers proceed while the batch is written, and it
            // avoids a commit per row.
            db.beginTransactionNonExclusive();
            // One compiled statement is reused for every row, and clearBindings resets it before
            // the next object.
            SQLiteStatement stmt = db.compileStatement(sql);

            for (int index = 0; index < mJSONArray.length(); index++) {

                i++;

                JSONObject mJSONObject = mJSONArray.getJSONObject(index);

                // The retailer ID comes from preferences, not from the JSON, so the whole batch
                // belongs to the current retailer.
                stmt.bindString(1, mAppSharedPreferences.getRetailerID());
                stmt.bindLong(2, mJSONObject.optLong("id"));
                stmt.bindString(3, mJSONObject.getString("name"));
                stmt.bindString(4, mJSONObject.optString("manufacturer"));
                stmt.bindString(5, mJSONObject.optString("size"));
                stmt.bindString(6, mJSONObject.optString("hsn_code"));
                stmt.bindDouble(7, mJSONObject.optDouble("tax_rate"));
                stmt.bindLong(8, mJSONObject.optInt("status"));
                stmt.bindString(9, mJSONObject.optString("created_at"));
                stmt.bindString(10, mJSONObject.optString("updated_at"));

                stmt.execute(); // execute the bindings.
                stmt.clearBindings();

            }
            Log.e("i--> ", i + "");
            Log.e("j--> ", j + "");

            // Marking success before the index is built means the CREATE INDEX still runs inside
            // the open transaction and commits with the rows at endTransaction.
            db.setTransactionSuccessful();
            Log.w("Products Data imported", "Done");

            /**
             * For creating Index By Product Name
             */
            db.execSQL(CREATE_INDEX_ON_PRODUCT_NAME);


        } catch (Exception ex) {
            Log.e("Exception ", ex + "");
            ex.printStackTrace();

            return false;
        } finally {
            if (null != db) {
                // endTransaction commits only if setTransactionSuccessful was reached. Otherwise
                // it rolls back. Closing db here also closes this helper's connection.
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * Status is bound as a string, so a call such as ("R1", "1") removes that retailer's rows
     * whose status equals 1. Returns the number of rows deleted.
     */
    public int deleteProducts(String retailerId,String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SHORTAGE_BOOK_PRODUCTS_TABLE_NAME, RETAILER_ID + " = ? AND "+STATUS+" = ?", new String[] { retailerId,status });
    }

    /**
     * When retailerID is non-empty, every row for that retailer is returned and the two version
     * arguments are not used. When it is empty, the cursor stays null. A null retailerID throws.
     */
    public Cursor getCount(String retailerID, String dbVersion, String lastVersion) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "";
        if (!retailerID.equals("")) {
            query = "select * from " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " where " + RETAILER_ID + "=?";
            cursor = db.rawQuery(query, new String[] { retailerID });
        } else if (retailerID.equals("") || lastVersion.equals("")) {
            if (!retailerID.equals("") && !dbVersion.equals("") && !lastVersion.equals("")) {
                query = "select * from " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " where (" + RETAILER_ID + "=? and " + CREATED_AT + "=? and " + UPDATED_AT + "=?)";
                cursor = db.rawQuery(query, new String[] { retailerID, dbVersion, lastVersion });
            }
        } else {
            query = "select * from " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " where (" + RETAILER_ID + "=? and " + UPDATED_AT + "=?)";
            cursor = db.rawQuery(query, new String[] { retailerID, lastVersion });
        }
        Log.e("query", "=" + query);

        return cursor;
    }

    /**
     * pageNumber is used directly as the row offset, so 20 skips the first 20 matches. The page
     * size comes from preferences.
     */
    public ArrayList<ProductsBean> getAllProducts(String searchText, int pageNumber) {

        /*
          Searching method for Products Autocomplete
         */
        String query = "SELECT * FROM " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " where " + RETAILER_ID + "=?";
        searchText = searchText.trim();
        // For the input "para 500" the filter becomes name LIKE 'para%' and name LIKE '%500%'. The
        // first word must start the name, and each later word may appear anywhere. An empty search
        // yields the single pattern "%", which matches every row for the retailer.
        String[] searchArray = searchText.split(" ");
        ArrayList<String> queryArgs = new ArrayList<>();
        queryArgs.add(String.valueOf(mAppSharedPreferences.getRetailerID()));
        query += " and (name LIKE ?";
        queryArgs.add(searchArray[0] + "%");

        for (int i = 1; i < searchArray.length; i++) {

            query += " and name LIKE ?";
            queryArgs.add("%" + searchArray[i] + "%");
        }

        query += " ) " + " LIMIT " + mAppSharedPreferences.getPageLimit();
        int offset = pageNumber;

        query += " OFFSET " + offset;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Log.e("Products_query ", query);

        Cursor cursor = sqLiteDatabase.rawQuery(query, queryArgs.toArray(new String[0]));
        cursor.moveToFirst();

        ArrayList<ProductsBean> mProductsBeanArraylist = new ArrayList<>();
        // Only name and manufacturer are copied into each bean.
        while (!cursor.isAfterLast()) {
            try {
                ProductsBean mProductsBean = new ProductsBean();

                mProductsBean.setProductName(cursor.getString(cursor.getColumnIndex(NAME)));
                mProductsBean.setManufacture(cursor.getString(cursor.getColumnIndex(MANUFACTURER)));

                cursor.moveToNext();
                mProductsBeanArraylist.add(mProductsBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        cursor.close();

        return mProductsBeanArraylist;
    }

    /**
     * Matches the exact name across all retailers. SQLite's default = comparison is
     * case-sensitive, and the NOCASE index does not change that.
     */
    public Cursor getMatchedProduct(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + SHORTAGE_BOOK_PRODUCTS_TABLE_NAME + " where " + NAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[] { name });
        Log.e("query", "=" + query);

        return cursor;
    }

    /**
     * Clears rows for every retailer and returns how many were removed.
     */
    public int deleteAllProducts() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SHORTAGE_BOOK_PRODUCTS_TABLE_NAME, null, null);
    }

}
