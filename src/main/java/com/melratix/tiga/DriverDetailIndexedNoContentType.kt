/*
 * Gives every valid index a null content type; bad indices throw.
 */
package com.melratix.tiga

class DriverDetailIndexedNoContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
