package net.belteria.cibo

/**
 * The stop prints through its toString inside "checkOut(...)".
 */
internal class CheckOutMessage(private val stop: Stop2):() -> String {
    override fun invoke() = "checkOut($stop)"
}
