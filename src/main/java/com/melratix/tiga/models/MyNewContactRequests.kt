/*
 * An ArrayList subclass that starts empty and holds MyNewContactRequestsItem entries.
 */
package com.melratix.tiga.models

class MyNewContactRequests : ArrayList<MyNewContactRequestsItem>()
