/*
 * Checks that a RequestParamsViewModel keeps edited parameters apart from its RequestState until
 * submit is called. The Request subclass carries only the departure flag. ParamsViewModel supplies
 * withParams, which builds a new Request with that same flag, so the test can tell copies from the
 * original by identity and by the flag.
 */
package de.talnolor.ui.viewmodel

import de.talnolor.data.ProductFilter
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.RequestState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestParamsViewModelTest {

    class Request(departure: Boolean) : BaseRequest() {
        init {
            this.departure = departure
        }

        override fun getProductFilter(): ProductFilter? = null
    }

    class ParamsViewModel(state: RequestState<Request>) : RequestParamsViewModel<Request>(state) {
        override fun Request.withParams() = Request(departure)
    }

    @Test
    fun editsStayInTheViewModelUntilSubmitted() {
        // The second argument turns a Request into a new one that keeps only its departure flag,
        // which is the one field the test checks.
        val state = RequestState(Request(true)) { Request(it.departure) }
        val viewModel = ParamsViewModel(state)
        val before = viewModel.params.value

        viewModel.modify { it.departure = false }

        // modify works on a fresh copy, so neither the old params nor the request state change.
        assertNotSame(before, viewModel.params.value)
        assertFalse(viewModel.params.value!!.departure)
        assertTrue(state.value.departure)

        // Only after submit does the state carry the edited flag.
        viewModel.submit()
        assertFalse(state.value.departure)
    }
}
