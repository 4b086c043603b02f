/*
 * Holds one drug record in memory. Each field mirrors a drug_table column of the same name, and
 * DbHelper.insertDrug copies every field into ContentValues. Fields that are never assigned are
 * stored as empty text, not NULL.
 */
package com.solriria.dei.Db

class DrugMod {

    var antiIndication: String? = ""
    var arabic_name: String? = ""
    var dosage: String? = ""
    var drugGID1: String? = ""
    var drugGID2: String? = ""
    var drugGID3: String? = ""
    var drugGID4: String? = ""
    var drugGID5: String? = ""
    var effects: String? = ""
    var factID: String? = ""
    var factName: String? = ""
    var factoryCountry: String? = ""
    /**
     * Unlike the nullable fields, these three can never be null, so their columns always receive a
     * string.
     */
    var form1  = ""
    var formThum  = ""
    var gauge  = ""
    var group1: String? = ""
    var group2: String? = ""
    var group3: String? = ""
    var group4: String? = ""
    var group5: String? = ""
    var id: String? = ""
    var indication: String? = ""
    var interaction: String? = ""
    var lang: String? = ""
    var marketName: String? = ""
    var scienceName: String? = ""
    var warnings: String? = ""

}
