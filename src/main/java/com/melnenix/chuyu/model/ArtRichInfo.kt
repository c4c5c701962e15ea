/*
 * Holds one nullable RichInfo in the art_info field.
 */
package com.melnenix.chuyu.model

data class ArtRichInfo(
        var art_info: RichInfo?
)
