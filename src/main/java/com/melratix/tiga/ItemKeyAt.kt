/*
 * Turns a list index into a key by applying key to items[index].
 */
package com.melratix.tiga

/**
 * 将data数据集转换为是对应的item key
 */
class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
