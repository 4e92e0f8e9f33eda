/*
 * Declares an open POST with no Authorization header that sends a SendOTPRequest body and returns
 * StatusResponse.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.SendOTPRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SendOTPAPI {
    @POST("/tiga/open/sendOTP")
    suspend fun sendOTP(@Body request: SendOTPRequest): Response<StatusResponse>
}
