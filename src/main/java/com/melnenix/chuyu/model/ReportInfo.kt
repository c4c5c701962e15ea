/*
 * Wraps the black_list array of Report entries; the list may be null.
 */
package com.melnenix.chuyu.model

data class ReportInfo(val black_list: List<Report>?)
