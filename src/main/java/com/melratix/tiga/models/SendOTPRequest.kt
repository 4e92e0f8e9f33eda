package com.melratix.tiga.models

/**
 * Body of /tiga/open/sendOTP: the address that the OTP goes to.
 */
data class SendOTPRequest(
    val email: String
)
