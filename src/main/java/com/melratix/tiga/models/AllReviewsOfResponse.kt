/*
 * A typed list of review items, so a whole set is one ArrayList.
 */
package com.melratix.tiga.models

import java.util.ArrayList

class AllReviewsOfResponse : ArrayList<AllReviewsOfResponseItem>()
