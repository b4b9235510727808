/*
 * Checks the three kinds of answer HandlerApi.httpPost gives against the test server that
 * resetServer starts and empties: 1 with the response body on success, -2 with a message when the
 * session is refused, and -1 with a message when the request fails.
 */
package com.priretor.doctrackerapp

import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.handlers.HandlerApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HandlerApiTest {
    @Test fun httpPostAnswersOneWithTheBodyMinusTwoForAWrongSessionMinusOneForAFailure() {
        resetServer()
        val api = HandlerApi(app)
        val companies = api.httpPost("company.php", JSONObject())
        assertEquals(1, companies.first)
        assertEquals("ACME TEST CO", JSONObject(companies.second).getJSONArray("company").getString(0))
        val session = JSONObject().put("user_id", "1").put("session_token", "wrong").put("company", "ACME TEST CO")
        // After resetServer no session exists, so this token is refused.
        assertEquals(Pair(-2, "Session expired, please log in again"), api.httpPost("profile.php", session))
        assertEquals(Pair(-1, "Unknown path: /api/nothing.php"), api.httpPost("nothing.php", JSONObject()))
    }
}
