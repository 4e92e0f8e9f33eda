/*
 * Groups a driver id with an average star value and a review count.
 */
package com.melratix.tiga.models

data class DriverRating(
    val avg_stars: Float,
    val driver_id: Int,
    val review_count: Int
)
