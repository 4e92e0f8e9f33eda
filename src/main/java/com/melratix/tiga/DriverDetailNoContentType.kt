package com.melratix.tiga

// Default content type: no item has a content type
val driverDetailNoContentType: (Any?) -> Nothing? = {
    null
}
