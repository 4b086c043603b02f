/*
 * Plain mutable holder of a disease's id, name and img, all nullable.
 */
package com.alrolia.medicines.Diseases

class DiseasesModel {

    var id: String? = ""
    var name: String? = ""
    var img: String? = ""

}
