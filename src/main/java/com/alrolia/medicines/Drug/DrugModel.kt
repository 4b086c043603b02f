/*
 * Plain mutable holder of a drug's id, name, scienceName and form, all nullable.
 */
package com.alrolia.medicines.Drug

class DrugModel {

    var id: String? = ""
    var name: String? = ""
    var scienceName: String? = ""
    var form: String? = ""

}
