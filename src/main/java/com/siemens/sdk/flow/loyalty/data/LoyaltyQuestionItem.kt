package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/**
 * One question of a feedback form: its parameter name, position, kind, label, tooltip and, for
 * group questions, the options (subElements).
 */
data class LoyaltyQuestionItem(
    val parameterName: String = "",
    val index: Int = 0,
    val type: QuestionParamType = QuestionParamType.STRING,
    val label: String? = null,
    val tooltip: String? = null,
    val subElements: List<Option>? = null,
) : Serializable {

    data class Option(val label: String? = null) : Serializable
}
