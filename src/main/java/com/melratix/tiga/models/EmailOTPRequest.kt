/*
 * Holds an OTP string and an email address as one immutable value.
 */
package com.melratix.tiga.models

data class EmailOTPRequest(
    val OTP: String,
    val email: String,
)
