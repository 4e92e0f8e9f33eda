/*
 * Wraps a single status string, the whole content of this response model.
 */
package com.melratix.tiga.models

data class StatusResponse(
    val status: String
)
