/*
 * A typed list of contact items, so a whole set is one ArrayList.
 */
package com.melratix.tiga.models

import java.util.ArrayList

class AllContactsOfResponse : ArrayList<AllContactsOfResponseItem>()
