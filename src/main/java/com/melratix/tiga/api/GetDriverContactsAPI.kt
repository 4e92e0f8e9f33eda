/*
 * Declares an authenticated POST taking a DriverContactsRequest body and returning
 * GetDriverContactsResponse; as a suspend Response call, a non-2xx reply arrives as an
 * unsuccessful Response rather than an exception.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.DriverContactsRequest
import com.melratix.tiga.models.GetDriverContactsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GetDriverContactsAPI {
    @POST("/tiga/user/getDriverContacts")
    suspend fun getDriverContacts(
        @Header("Authorization") userToken: String,
        @Body request: DriverContactsRequest
    ): Response<GetDriverContactsResponse>
}
