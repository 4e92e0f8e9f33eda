/*
 * Draws a retry row for a lazy list whose whole area is one transparent button that shows the
 * failure text. A tap hands the saved preferences, both view models and the driver id to
 * tapToRetryClick, which does the reload work, so this composable only shows the row and forwards
 * the tap. DriverDetailRetryButtonContent builds the label from the response, using its message
 * only when the response is an error.
 */
package com.melratix.tiga

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melratix.tiga.models.AllReviewsOfResponse
import com.melratix.tiga.models.UserDatastorePreferences
import com.melratix.tiga.networkResponse.NetworkResponse
import com.melratix.tiga.viewModels.GetAllContactsOfViewModel
import com.melratix.tiga.viewModels.GetAllReviewsOfViewModel

@Composable
internal fun LazyItemScope.DriverDetailRetryItem(
    savedDatastorePreferences: State<UserDatastorePreferences>,
    getAllContactsOfViewModel: GetAllContactsOfViewModel,
    driverId: Int,
    getAllReviewsOfViewModel: GetAllReviewsOfViewModel,
    result: NetworkResponse<AllReviewsOfResponse>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .padding(start = 30.dp, end = 30.dp, top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fillMaxSize stretches the button over the whole padded 100dp column, so a tap anywhere
        // in the row triggers a retry.
        Button(
            onClick = {
                tapToRetryClick(
                    savedDatastorePreferences = savedDatastorePreferences,
                    getAllContactsOfViewModel = getAllContactsOfViewModel,
                    driverId = driverId,
                    getAllReviewsOfViewModel = getAllReviewsOfViewModel
                )
            },
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Gray
            ),
            content = {
                DriverDetailRetryButtonContent(
                    result = result
                )
            }
        )
    }
}

@Composable
internal fun DriverDetailRetryButtonContent(result: NetworkResponse<AllReviewsOfResponse>) {
    // as? gives null for any response that is not an Error, which sends the label to the fallback
    // text below.
    val errorMessage = (result as? NetworkResponse.Error)?.message
    // Example: an Error with message "Timeout" shows "Timeout" above "Tap to retry"; any other
    // response, or a null message, shows "Something went wrong" above it.
    Text(text = "${errorMessage ?: "Something went wrong"}\nTap to retry")
}
