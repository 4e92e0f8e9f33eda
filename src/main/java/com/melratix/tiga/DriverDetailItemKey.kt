package com.melratix.tiga

// Used to find unique key for every item => So as to retrieve same item
class DriverDetailItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Index must be within items. Keys must be unique across the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
