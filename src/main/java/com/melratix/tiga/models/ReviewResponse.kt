/*
 * Holds a review_id, a status string and an isAnUpdate flag.
 */
package com.melratix.tiga.models

data class ReviewResponse(
    val review_id: Int,
    val status: String,
    val isAnUpdate: Boolean,
)
