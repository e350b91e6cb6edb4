package com.siemens.sdk.flow.loyalty.data

/**
 * The answer to one question of a feedback form; the subclasses hold the value of each
 * QuestionParamType. parameterName ties it to its question; it is written to the JSON, where
 * LoyaltyAnswerDeserializer reads it back.
 */
open class LoyaltyAnswer(parameter: String, answerType: QuestionParamType?) {

    val parameterName: String = parameter

    @Transient
    val answerType: QuestionParamType? = answerType
}
