package unnamed

/** Told the payment id and the outcome of a 3-D Secure page ([ThreeDsDialog]). */
fun interface PspResultCallback {
    fun onResult(payId: String, status: ThreeDsStatus)
}
