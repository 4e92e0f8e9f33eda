/*
 * Declares a Retrofit POST that sends an EmailOTPRequest body with the caller's Authorization
 * header and returns a StatusResponse wrapped in Response.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.EmailOTPRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ChangeEmailIDAPI {
    @POST("/tiga/user/changeEmailID")
    suspend fun changeEmailID(
        @Header("Authorization") userToken: String,
        @Body request: EmailOTPRequest
    ): Response<StatusResponse>
}
