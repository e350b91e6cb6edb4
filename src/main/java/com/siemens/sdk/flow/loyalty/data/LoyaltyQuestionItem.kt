package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/**
 * One question of a feedback form: its parameter name, position, kind, label, tooltip, whether an
 * answer is required and, for group questions, the options (subElements) with their values.
 */
data class LoyaltyQuestionItem(
    val parameterName: String = "",
    val index: Int = 0,
    val type: QuestionParamType = QuestionParamType.STRING,
    val label: String = "",
    val tooltip: String? = null,
    val required: Boolean = false,
    val subElements: List<Option>? = null,
) : Serializable {

    data class Option(val label: String = "", val value: Int = 0) : Serializable
}
