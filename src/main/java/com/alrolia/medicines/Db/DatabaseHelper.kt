/*
 * Reads drug records from an SQLite file named by DBNAME in the app's databases folder, opening it
 * directly by path instead of through the helper's own getters. Each query method opens the shared
 * mDatabase handle, runs a bound rawQuery on drug_table, copies rows into a DrugModel list or one
 * DrugMod, then closes the handle, so every call reopens it. onCreate and onUpgrade do nothing, so
 * drug_table must already be in the file. Query failures are caught and returned as null.
 */
package com.alrolia.medicines.Db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.alrolia.medicines.Drug.DrugModel
import com.solriria.dei.Db.DrugMod

/**
 * Version 11 and onOpen only take effect when the database is opened through SQLiteOpenHelper's
 * getters; openDatabase skips them.
 */
class DatabaseHelper(private val mContext: Context) : SQLiteOpenHelper(mContext, DBNAME, null, 11) {
    /**
     * Null until the first openDatabase; closeDatabase closes it but keeps the reference, so
     * openDatabase checks isOpen to decide whether to reopen.
     */
    private var mDatabase: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }


    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // يمكنك تعطيل WAL أو تفعيله عند الحاجة
        db.disableWriteAheadLogging()
    }

    fun openDatabase() {
        val dbPath = mContext.getDatabasePath(DBNAME).path
        // Reuses a handle that is still open, so nested calls don't open a second connection.
        if (mDatabase != null && mDatabase!!.isOpen) {
            return
        }
        // Without a create flag this throws if the file is missing; query methods catch that and
        // return null, but showAllTables does not.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE)
    }

    fun closeDatabase() {
        if (mDatabase != null) {
            mDatabase!!.close()
        }
    }
    /**
     * Logs every table name in sqlite_master, one log line per table.
     */
    fun showAllTables() {
        openDatabase()
        val query = "SELECT name FROM sqlite_master WHERE type='table'"
        val cursor = mDatabase!!.rawQuery(query, null)
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val tableName = cursor.getString(0)
                Log.d("walidalhasnTable", tableName)
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDatabase()
    }


    fun getDrug(alpha: String): ArrayList<DrugModel>? {
        try {
            val modelList: ArrayList<DrugModel> = ArrayList<DrugModel>()
            openDatabase()
            val c: Cursor
            // Input made only of ASCII letters searches marketName; anything else searches
            // arabic_name. For example "Pan" binds "Pan%". The empty string fails the regex
            // because + needs one letter, so it binds "%" and matches every non-null arabic_name,
            // up to 1000 rows.
            if (alpha.matches("[a-zA-Z]+".toRegex())) {
                c =
                    mDatabase!!.rawQuery("SELECT * FROM drug_table where marketName like ? ORDER BY marketName ASC limit 1000",
                        arrayOf("$alpha%"))
                // On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped
                // and an empty list is returned.
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val drugModel: DrugModel = DrugModel()
                    drugModel.id = c.getString(c.getColumnIndex("id"))
                    drugModel.name = c.getString(c.getColumnIndex("marketName"))
                    drugModel.form = c.getString(c.getColumnIndex("form1"))
                    modelList.add(drugModel)
                    c.moveToNext()
                }
            } else {
                c =
                    mDatabase!!.rawQuery("SELECT * FROM drug_table where arabic_name like ? ORDER BY marketName ASC limit 1000",
                        arrayOf("$alpha%"))
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val drugModel: DrugModel = DrugModel()
                    drugModel.id = c.getString(c.getColumnIndex("id"))
                    // The displayed name comes from arabic_name, while rows are still sorted by
                    // marketName.
                    drugModel.name = c.getString(c.getColumnIndex("arabic_name"))
                    drugModel.form = c.getString(c.getColumnIndex("form1"))
                    modelList.add(drugModel)
                    c.moveToNext()
                }
            }
            c.close()
            closeDatabase()
            return modelList
        } catch (e: Exception) {
            // Callers can tell a failure (null) from no match (empty list).
            e.printStackTrace()
        }
        return null
    }

    // the other local drugs that share the scienceName of the drug with this id
    fun getSimilarDrug(id: String): ArrayList<DrugModel>? = getDrugByCategory(id,
        "SELECT * FROM drug_table where scienceName = (SELECT scienceName FROM drug_table WHERE id = ?1) AND id != ?1 ORDER BY marketName ASC limit 1000")

    /**
     * The default query matches group4 exactly. A caller-supplied query must bind exactly one
     * argument. getSimilarDrug uses ?1 twice, so its single id fills both places.
     */
    fun getDrugByCategory(category: String, query: String = "SELECT * FROM drug_table where group4 = ? ORDER BY marketName ASC limit 1000"): ArrayList<DrugModel>? {
        try {
            val modelList: ArrayList<DrugModel> = ArrayList<DrugModel>()
            openDatabase()
            val c =
                mDatabase!!.rawQuery(query,
                    arrayOf(category))
            c.moveToFirst()
            while (!c.isAfterLast) {
                val drugModel: DrugModel = DrugModel()
                drugModel.id = c.getString(c.getColumnIndex("id"))
                drugModel.name = c.getString(c.getColumnIndex("arabic_name"))
                drugModel.form = c.getString(c.getColumnIndex("form1"))
                modelList.add(drugModel)
                c.moveToNext()
            }
            c.close()
            closeDatabase()
            return modelList
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reads the full detail row for one id. It returns null both when no row matches and when any
     * step throws.
     */
    fun getProductById(id: String): DrugMod? {
        return try {
            openDatabase()
            val cursor = mDatabase!!.rawQuery("SELECT * FROM drug_table WHERE id = ?", arrayOf(id))
            // Closes the cursor and handle before the early return, so a missing id leaves nothing
            // open.
            if (!cursor.moveToFirst()) { cursor.close(); closeDatabase(); return null }
            val drugMod = DrugMod()
            drugMod.id = id
            drugMod.marketName = cursor.getString(cursor.getColumnIndex("marketName"))
            drugMod.group1 = cursor.getString(cursor.getColumnIndex("group1"))
            drugMod.group2 = cursor.getString(cursor.getColumnIndex("group2"))
            drugMod.indication = cursor.getString(cursor.getColumnIndex("indication"))
            drugMod.dosage = cursor.getString(cursor.getColumnIndex("dosage"))
            drugMod.effects = cursor.getString(cursor.getColumnIndex("effects"))
            drugMod.warnings = cursor.getString(cursor.getColumnIndex("warnings"))
            drugMod.antiIndication = cursor.getString(cursor.getColumnIndex("antiIndication"))
            drugMod.interaction = cursor.getString(cursor.getColumnIndex("interaction"))
            drugMod.scienceName = cursor.getString(cursor.getColumnIndex("scienceName"))
            cursor.close()
            closeDatabase()
            drugMod
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        var DBLOCATION = "/data/data/com.alrolia.medicines/databases/"
            private set
        /**
         * Resolved through getDatabasePath, giving the file "drug" with no extension.
         */
        var DBNAME = "drug"
            private set
    }
}
