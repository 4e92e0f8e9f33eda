/*
 * Composable item renderer that draws the list entry at a given index as a new contact request
 * card.
 */
package com.melratix.tiga

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melratix.tiga.models.MyNewContactRequestsItem

/**
 * 将列表中对应位置的条目渲染为新联系人请求卡片
 */
class MyNewContactRequestItemContent(private val items: List<Any?>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws unless the entry is a non-null MyNewContactRequestsItem.
        items[index].let { MyNewContactRequestCard(it as MyNewContactRequestsItem) }
    }
}
