/*
 * Declares a bodyless authenticated POST whose only input is the Authorization header, and which
 * yields a StatusResponse wrapped in Response.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

interface DeleteAccountAPI {
    @POST("/tiga/user/deleteAccount")
    suspend fun deleteAccount(
        @Header("Authorization") userToken: String
    ): Response<StatusResponse>
}
