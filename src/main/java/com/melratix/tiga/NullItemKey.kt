package com.melratix.tiga

/**
 * Default content type of lazy list items: every item maps to null.
 */
private val NullItemKey = { _: Any? -> null }
