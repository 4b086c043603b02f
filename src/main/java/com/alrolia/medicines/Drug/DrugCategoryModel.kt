/*
 * Plain mutable holder of a drug category's id and name, both nullable.
 */
package com.alrolia.medicines.Drug

class DrugCategoryModel {

    var id: String? = ""
    var name: String? = ""

}
