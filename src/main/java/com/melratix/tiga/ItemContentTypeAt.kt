/*
 * Turns a list index into a content type by applying contentType to items[index].
 */
package com.melratix.tiga

/**
 * 将data数据集转换为是对应的item contentType
 */
class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
