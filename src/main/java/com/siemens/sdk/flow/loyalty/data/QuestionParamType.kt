package com.siemens.sdk.flow.loyalty.data

/** The kind of input a feedback question asks for. */
enum class QuestionParamType {
    STRING,
    BOOLEAN,
    RADIO_GROUP,
    BOOLEAN_GROUP,
    RATING_GROUP,
}
