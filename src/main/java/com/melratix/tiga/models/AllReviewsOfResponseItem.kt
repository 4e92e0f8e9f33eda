/*
 * One review: its text, star count, upvote count, date string and author first name, plus flags
 * for anonymity, editing and whether the current user has upvoted.
 */
package com.melratix.tiga.models

data class AllReviewsOfResponseItem(
    val comment: String,
    val date: String,
    val i_have_upvoted: Boolean,
    val is_anonymous: Boolean,
    val review_id: Int,
    val stars: Int,
    val upvotes: Int,
    val user_first_name: String,
    val edited: Boolean
)
