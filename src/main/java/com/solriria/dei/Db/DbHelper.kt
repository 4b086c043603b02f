/*
 * Keeps a local SQLite store of drugs and drug categories for the app. The helper builds both
 * tables on first open, and on a version bump it only makes sure the category table exists. Each
 * write method opens the writable database, copies a model's fields into ContentValues, upserts
 * one row and closes the database again. getCategory reads the whole category table back into
 * DrugCategoryModel objects. Every table and column name comes from the companion object, so the
 * schema, the writes and the reads all use the same strings.
 */
package com.solriria.dei.Db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.alrolia.medicines.Drug.DrugCategoryModel

import java.util.ArrayList

/**
 * Schema version 13 is passed to SQLiteOpenHelper, which calls onUpgrade only when the database on
 * the device has a lower stored version.
 */
class DbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE, null, 13) {

    // Upgrades only add the category table; the drug table is left as it is.
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // "if not exists" makes this a no-op on databases that already have the category table, so
        // running it on any upgrade path does no harm.
        db!!.execSQL(
            "create table if not exists "
                    + categoryTable
                    + " (mid integer primary key, "
                    + cId + " text unique, "
                    + cName + " text )"
        )

    }

    override fun onCreate(db: SQLiteDatabase) {
        // In both tables, mid is an integer primary key and so aliases the SQLite rowid, while the
        // text id column is unique. That unique id is what replace() uses to detect an existing
        // row.
        db.execSQL(
            "create table if not exists "
                    + DrugTable
                    + "  (mid integer primary key, "
                    + id + " text unique, "
                    + antiIndication + " text ,"
                    + arabic_name + " text ,"
                    + dosage + " text ,"
                    + effects + " text ,"
                    + factID + " text ,"
                    + factName + " text ,"
                    + factoryCountry + " text ,"
                    + form1 + " text,"
                    + formThum + " text,"
                    + gauge + " text ,"
                    + indication + " text ,"
                    + interaction + " text ,"
                    + lang + " text ,"
                    + marketName + " text ,"
                    + scienceName + " text,"
                    + warnings + " text,"
                    + drugGID1 + " text ,"
                    + drugGID2 + " text ,"
                    + drugGID3 + " text ,"
                    + drugGID4 + " text ,"
                    + drugGID5 + " text,"
                    + group1 + " text ,"
                    + group2 + " text ,"
                    + group3 + " text ,"
                    + group4 + " text ,"
                    + group5 + " text"
                    + ")"
        )

        // This statement must keep the same column layout as the one in onUpgrade, or fresh
        // installs and upgraded installs end up with different category schemas.
        db.execSQL(
            "create table if not exists "
                    + categoryTable
                    + " (mid integer primary key, "
                    + cId + " text unique, "
                    + cName + " text )"
        )

    }

    /**
     * Returns true only when the row was written. A false result covers both a -1 from replace and
     * a constraint exception.
     */
    fun insertDrug(itemDb: DrugMod): Boolean {
        val mDatabase = this.writableDatabase
        val cv = ContentValues()
        var saved = false
        try {
            cv.put(antiIndication, itemDb.antiIndication)
            cv.put(arabic_name, itemDb.arabic_name)
            cv.put(dosage, itemDb.dosage)
            cv.put(effects, itemDb.effects)
            cv.put(factID, itemDb.factID)
            cv.put(factName, itemDb.factName)
            cv.put(factoryCountry, itemDb.factoryCountry)
            cv.put(form1, itemDb.form1)
            cv.put(formThum, itemDb.formThum)
            cv.put(gauge, itemDb.gauge)
            cv.put(id, itemDb.id)
            cv.put(indication, itemDb.indication)
            cv.put(interaction, itemDb.interaction)
            cv.put(lang, itemDb.lang)
            cv.put(marketName, itemDb.marketName)
            cv.put(scienceName, itemDb.scienceName)
            cv.put(warnings, itemDb.warnings)
            cv.put(drugGID1, itemDb.drugGID1)
            cv.put(drugGID2, itemDb.drugGID2)
            cv.put(drugGID3, itemDb.drugGID3)
            cv.put(drugGID4, itemDb.drugGID4)
            cv.put(drugGID5, itemDb.drugGID5)
            cv.put(group1, itemDb.group1)
            cv.put(group2, itemDb.group2)
            cv.put(group3, itemDb.group3)
            cv.put(group4, itemDb.group4)
            cv.put(group5, itemDb.group5)

            // replace() is SQLite INSERT OR REPLACE. If a row with the same id already exists,
            // that row is deleted and the new one is inserted under a new mid. The call returns
            // the new row id, or -1 on failure.
            saved = mDatabase.replace(DrugTable, null, cv) != -1L
            mDatabase.close()
        } catch (e: SQLiteConstraintException) {
            // A constraint failure is swallowed here, so saved stays false and the caller sees it
            // only as a false return.
            mDatabase.close()
        }

        return saved
    }

    /**
     * Works like insertDrug, but the unique column is cid, so saving a category whose id is
     * already stored replaces its name.
     */
    fun insertCategory(itemDb: DrugCategoryModel): Boolean {
        val mDatabase = this.writableDatabase
        val cv = ContentValues()
        var saved = false
        try {
            cv.put(cName, itemDb.name)
            cv.put(cId, itemDb.id)
            saved = mDatabase.replace(categoryTable, null, cv) != -1L
            mDatabase.close()
        } catch (e: SQLiteConstraintException) {
            mDatabase.close()
        }

        return saved
    }

    fun getCategory(): ArrayList<DrugCategoryModel>? {
        val mDatabase = this.readableDatabase
        var list: ArrayList<DrugCategoryModel>? = ArrayList()
        try {
            val cr = mDatabase.rawQuery("select * from $categoryTable", null)
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cr.moveToFirst()
            while (!cr.isAfterLast) {
                val model = DrugCategoryModel()
                model.id = cr.getString(cr.getColumnIndex(cId))
                model.name = cr.getString(cr.getColumnIndex(cName))
                list?.add(model)
                cr.moveToNext()
            }
            cr.close()
        } catch (e: Exception) {
            // Any failure yields null instead of a partial list, so callers must tell null (error)
            // apart from an empty list (no categories).
            list = null
            e.printStackTrace()
        }
        return list

    }

    /**
     * These values are the real SQL identifiers. Because the tables are created with "if not
     * exists", changing a value here does not rename the column in an existing database.
     */
    companion object {
        val DATABASE = "drug"
        var DrugTable: String? = "drug_table"
        var categoryTable: String? = "category"

        var id: String? = "id"
        var antiIndication: String? = "antiIndication"
        var arabic_name: String? = "arabic_name"
        var dosage: String? = "dosage"
        var effects: String? = "effects"
        var factID: String? = "factID"
        var factName: String? = "factName"
        var factoryCountry: String? = "factoryCountry"
        var form1 = "form1"
        var formThum = "formThum"
        var gauge = "gauge"
        var indication: String? = "indication"
        var interaction: String? = "interaction"
        var lang: String? = "lang"
        var marketName: String? = "marketName"
        var scienceName: String? = "scienceName"
        var warnings: String? = "warnings"
        var drugGID1: String? = "drugGID1"
        var drugGID2: String? = "drugGID2"
        var drugGID3: String? = "drugGID3"
        var drugGID4: String? = "drugGID4"
        var drugGID5: String? = "drugGID5"
        var group1: String? = "group1"
        var group2: String? = "group2"
        var group3: String? = "group3"
        var group4: String? = "group4"
        var group5: String? = "group5"
        var cId: String? = "cid"
        var cName: String? = "name"
    }


}
