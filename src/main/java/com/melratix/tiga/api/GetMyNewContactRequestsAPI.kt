/*
 * Declares a bodyless POST that identifies the caller only through the Authorization header and
 * decodes the reply as MyNewContactRequests.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.MyNewContactRequests
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

interface GetMyNewContactRequestsAPI {
    @POST("/tiga/user/getMyNewContactRequests")
    suspend fun getMyNewContactRequests(
        @Header("Authorization") userToken: String
    ): Response<MyNewContactRequests>
}
