/*
 * Holds a comment, a driver_id, an is_anonymous flag and a star count.
 */
package com.melratix.tiga.models

data class PostReviewRequest(
    val comment: String,
    val driver_id: Int,
    val is_anonymous: Boolean,
    val stars: Int,
)
