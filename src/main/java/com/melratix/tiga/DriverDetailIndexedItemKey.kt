/*
 * Turns a list index into a stable item key by passing both the index and the item at that index
 * to the supplied key function.
 */
package com.melratix.tiga

class DriverDetailIndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
