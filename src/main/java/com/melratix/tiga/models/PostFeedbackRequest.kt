/*
 * Holds a feedback message and a were_helpful value stored as Int.
 */
package com.melratix.tiga.models

data class PostFeedbackRequest (
    val message: String,
    val were_helpful: Int,
        )
