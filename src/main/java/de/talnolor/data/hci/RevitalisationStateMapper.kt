/*
 * Maps an HCI revitalized location state to the app's RevitalisationState through an extension
 * function, which Java callers reach as RevitalisationStateMapper. UP becomes UPDATE and BR
 * becomes BROKEN. Any other state, VA included, becomes VALID.
 */
@file:JvmName("RevitalisationStateMapper")

package de.talnolor.data.hci

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.RevitalizedLocationState

fun RevitalizedLocationState.toRevitalisationState(): TalnolorDataTypes.RevitalisationState {
    return when (this) {
        RevitalizedLocationState.UP -> TalnolorDataTypes.RevitalisationState.UPDATE
        RevitalizedLocationState.BR -> TalnolorDataTypes.RevitalisationState.BROKEN
        RevitalizedLocationState.VA -> TalnolorDataTypes.RevitalisationState.VALID
        else -> TalnolorDataTypes.RevitalisationState.VALID
    }
}
