/*
 * Mutable data holder pairing an optional list of integer-keyed maps with an optional type code.
 */
package com.cydaria.http

data class SortInfo(
        var sorts: List<Map<Int, Any>>? = null,
        var type: Int? = null)
