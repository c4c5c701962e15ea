/*
 * Groups a label limit with four nullable ValueData lists, all null until set.
 */
package com.melnenix.chuyu.model

data class AttributeTagInfo(
        var label_limit: Int? = null,

        var xg_label: List<ValueData>? = null,

        var xingge_list: List<ValueData>? = null,

        var xingqu_list: List<ValueData>? = null,

        var xq_label: List<ValueData>? = null
)
