/*
 * Declares an authenticated POST that sends a NameRequest body and returns StatusResponse;
 * RetrofitInstance exposes its implementation as saveNameAPI.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.NameRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SaveNameAPI {
    @POST("/tiga/user/saveName")
    suspend fun saveName(
        @Header("Authorization") userToken: String,
        @Body request: NameRequest
    ): Response<StatusResponse>
}
