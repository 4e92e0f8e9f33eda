/*
 * Declares a POST under the open path that sends an EmailOTPRequest and decodes a
 * GetUserTokenResponse; it takes no Authorization header.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.EmailOTPRequest
import com.melratix.tiga.models.GetUserTokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface GetUserTokenAPI {
    @POST("/tiga/open/getUserToken")
    suspend fun getUserToken(@Body request: EmailOTPRequest): Response<GetUserTokenResponse>
}
