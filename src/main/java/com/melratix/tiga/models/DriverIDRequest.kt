/*
 * Wraps one integer driver id so it can be passed as a single object.
 */
package com.melratix.tiga.models

data class DriverIDRequest(
    val driver_id: Int
)
