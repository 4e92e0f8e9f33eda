/*
 * Draws one row of a lazy contact list. Each row has a bordered card with a call action, plus a
 * second card with a WhatsApp action when the item has is_on_whatsapp set. The corner rounding
 * joins all rows into one outlined block. Row 0 gets rounded top corners, and only the lowest card
 * of the last row gets rounded bottom corners. Callers build an instance once with the contacts
 * and activity, then invoke it for each index.
 */
package com.melratix.tiga

import android.app.Activity
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melratix.tiga.models.AllContactsOfResponseItem

/**
 * Only the lastIndex of displayContactFirstList is read, so the bottom rounding follows its size
 * rather than the size of items.
 */
class DriverDetailItemContent(
    private val items: List<AllContactsOfResponseItem>,
    private val displayContactFirstList: List<AllContactsOfResponseItem?>,
    private val context: Activity
) {

    /**
     * As an operator invoke, an instance can be called like a function with an item scope and an
     * index inside a lazy list's item content.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The index must lie within items. With three contacts, row 2 rounds its call card's
        // bottom if it is not on WhatsApp; otherwise the WhatsApp card below it rounds. A single
        // contact rounds all four corners of its lowest card.
        val item = items[index]

        // COMPONENT 1: CONTACT CARD
        Column(
            Modifier
                .fillMaxWidth()
                .padding(30.dp, 0.dp)
                .border(
                    width = 1.dp,
                    color = Color.LightGray,
                    shape = RoundedCornerShape(
                        topStart = if (index == 0) 10.dp else 0.dp,
                        topEnd = if (index == 0) 10.dp else 0.dp,
                        bottomStart = if (index == displayContactFirstList.lastIndex && !item.is_on_whatsapp) 10.dp else 0.dp,
                        bottomEnd = if (index == displayContactFirstList.lastIndex && !item.is_on_whatsapp) 10.dp else 0.dp
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The Text lambda fills the card's icon slot, and a click passes the activity and this
            // item's number to onCallContactClick.
            ContactCard(
                contactNumber = item.contact_number,
                iconComposable = {
                    Text(
                        text = "Call",
                        fontSize = 13.sp
                    )
                },
                onClick = {
                    onCallContactClick(
                        activity = context,
                        contactNumber = item.contact_number
                    )
                }
            )
        }

        // COMPONENT 2: CONTACT CARD FOR WHATSAPP
        if (item.is_on_whatsapp) {
            // The top corners are always square because this card sits directly under the call
            // card of the same row.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(30.dp, 0.dp)
                    .border(
                        width = 1.dp,
                        color = Color.LightGray,
                        shape = RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = if (index == displayContactFirstList.lastIndex) 10.dp else 0.dp,
                            bottomEnd = if (index == displayContactFirstList.lastIndex) 10.dp else 0.dp
                        )
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Same number as the call card, but a click goes to onWhatsappContactClick
                // instead.
                ContactCard(
                    contactNumber = item.contact_number,
                    iconComposable = {
                        Text(
                            text = "WhatsApp",
                            fontSize = 13.sp
                        )
                    },
                    onClick = {
                        onWhatsappContactClick(
                            activity = context,
                            contactNumber = item.contact_number
                        )
                    }
                )
            }
        }


    }
}
