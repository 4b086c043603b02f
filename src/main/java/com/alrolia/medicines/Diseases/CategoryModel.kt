/*
 * Plain mutable holder of a category's id and name, both nullable.
 */
package com.alrolia.medicines.Diseases

class CategoryModel {

    var id: String? = ""
    var name: String? = ""

}
