/*
 * Carries a user token, first and last name, and an is_existing_user flag.
 */
package com.melratix.tiga.models

data class GetUserTokenResponse(
    val is_existing_user: Boolean,
    val user_token: String,
    val first_name: String,
    val last_name: String,
)
