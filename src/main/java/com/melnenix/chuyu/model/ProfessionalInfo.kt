/*
 * Pairs a pro_id and pro_name with a ValueData list, all null by default.
 */
package com.melnenix.chuyu.model

data class ProfessionalInfo(
    var pro_id : String? = null,
    var pro_name : String? = null,
    var professional_list : List<ValueData>? = null

)
