/*
 * Wraps a single integer review_id in its own data class.
 */
package com.melratix.tiga.models

data class ReviewIDRequest (
    val review_id: Int
        )
