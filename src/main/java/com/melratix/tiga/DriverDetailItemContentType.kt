package com.melratix.tiga

// To find the content type of every item passed
class DriverDetailItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must be within items. A null result means no content type.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
