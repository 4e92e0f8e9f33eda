/*
 * Item key function that returns null for every item it receives.
 */
package com.melratix.tiga

/**
 * 默认的Item Key生成规则，返回null表示没有指定key生成规则
 */
class DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
