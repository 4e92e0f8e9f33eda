/*
 * Declares an authenticated POST that sends a DriverIDRequest body and decodes the reply as
 * AllContactsOfResponse, with the token string placed in the Authorization header unchanged.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.AllContactsOfResponse
import com.melratix.tiga.models.DriverIDRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GetAllContactsOfAPI {
    @POST("/tiga/user/getAllContactsOf")
    suspend fun getAllContactsOf(
        @Header("Authorization") userToken: String,
        @Body request: DriverIDRequest
    ): Response<AllContactsOfResponse>
}
