/*
 * Runs booking operations against SpfService on coroutines. executeFlow walks an order's steps and
 * asks the user through a suspending dialog where a step needs confirmation. It then sends the
 * operation with executeOperation, which polls checkOperation until the server settles it. The
 * dialog listeners turn button presses and cancellation into the suspended Boolean result. Every
 * failure, whether transport, server error or a failed operation state, surfaces as
 * OperationException, so callers catch one type.
 */
package de.talnolor.spf.viewmodel

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.booking.service.OperationState
import de.talnolor.spf.service.OperationDto
import de.talnolor.spf.service.OperationIdResponseDto
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.service.UsageOperationDto
import de.talnolor.spf.service.UsageProvider
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal object BookingOperations {

    /**
     * Resumes with false when the dialog is cancelled, for example by a back press, so the waiting
     * flow does not hang.
     */
    class ResumeOnCancelListener(
        private val continuation: CancellableContinuation<Boolean>
    ) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            continuation.resume(false)
        }
    }

    class ConfirmClickListener(
        private val continuation: CancellableContinuation<Boolean>
    ) :
        DialogInterface.OnClickListener {
        /**
         * Both buttons share this listener: the positive one resumes with true, and the negative
         * one or any other position resumes with false.
         */
        override fun onClick(dialog: DialogInterface, position: Int) {
            when (position) {
                DialogInterface.BUTTON_POSITIVE -> continuation.resume(true)
                else -> continuation.resume(false)
            }
        }
    }

    class OperationException : Exception {
        /**
         * Takes the cause's message; if that is null, the other constructor falls back to
         * "operation failed".
         */
        constructor(cause: Throwable) : this(cause.message, cause)
        constructor(message: String? = null, cause: Throwable? = null) :
                super(message ?: "operation failed", cause)
    }

    internal suspend fun showCancelConfirmation(
        context: Context,
        usage: UsageProvider?
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val listener = BookingOperations.ConfirmClickListener(continuation)
            val builder = AlertDialog.Builder(context)
            val cancellationFees = usage?.content?.details?.cancellationFees ?: ""
            val message = context.getString(R.string.haf_spf_flow_cancel_hint, cancellationFees)

            val dialog = builder.setMessage(message)
                .setPositiveButton(R.string.haf_spf_flow_confirm, listener)
                .setNegativeButton(R.string.haf_spf_flow_cancel, listener)
                .setOnCancelListener(BookingOperations.ResumeOnCancelListener(continuation))
                .create()

            // If the coroutine is cancelled while the dialog is open, this dismisses the dialog so
            // it does not outlive the caller.
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }

            dialog.show()
        }
    }

    // Only a confirmed cancellation lets the flow go on; any other action stops it.
    private suspend fun confirmIfNeeded(
        context: Context,
        usage: UsageProvider?,
        action: String,
    ): Boolean {
        return if (action == "confirmCancellation")
            BookingOperations.showCancelConfirmation(context, usage) else false
    }

    internal suspend fun executeFlow(
        context: Context,
        service: SpfService,
        bookingId: String,
        usage: UsageProvider?,
        booking: OrderOperation
    ) {
        // Starts true, so a booking with no steps runs the operation without asking. Steps are
        // checked in order, and the first one that yields false stops the loop. For example, steps
        // [confirmCancellation] with the positive button pressed sends the operation, while any
        // step of another name blocks it.
        var confirmed = true
        for (action in booking.steps) {
            if (confirmed.not()) {
                break
            }

            confirmed = confirmIfNeeded(context, usage, action)
        }

        if (confirmed) {
            val operation = OperationDto(booking.operation)
            BookingOperations.executeOperation(service, bookingId, operation)
        }
    }

    internal suspend fun executeOperation(
        service: SpfService,
        bookingId: String,
        operation: OperationDto
    ) {
        // A successful request only yields an operation id; the method returns once polling sees
        // that operation ACCEPTED, and throws for failures and server errors.
        when (val response = service.request(bookingId, operation)) {
            is SpfService.Result.Failure -> throw OperationException(response.cause)
            is SpfService.Result.Success -> {
                val result = response.payload
                checkOperation(service, bookingId, result.operationId)
            }
            is SpfService.Result.ServerError -> throw OperationException(response.errorMessage)
        }
    }

    // Polls the operation once a second until it is accepted or fails.
    private suspend fun checkOperation(
        service: SpfService,
        bookingId: String,
        operationId: String
    ) {
        while (true) {
            when (val response = service.getUsageOperation(bookingId, operationId)) {
                is SpfService.Result.Failure -> throw OperationException(response.cause)
                is SpfService.Result.Success -> {
                    val operation = response.payload
                    // NEW waits one second and polls again; FAILED throws with the server's fail
                    // reason; any state other than NEW, ACCEPTED or FAILED throws with the default
                    // message.
                    when (operation.operationState) {
                        OperationState.NEW -> {
                            delay(1_000)
                            continue
                        }
                        OperationState.ACCEPTED -> return
                        OperationState.FAILED -> {
                            throw OperationException(operation.failReason)
                        }
                        else -> throw OperationException()
                    }
                }
                is SpfService.Result.ServerError -> throw OperationException(response.errorMessage)
            }
        }
    }
}
