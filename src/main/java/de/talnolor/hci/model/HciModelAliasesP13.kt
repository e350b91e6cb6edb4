package de.talnolor.hci.model

// HCI model classes that P13's callers name differently from their declaration: each alias joins
// the two names.

/** The field (S start, D destination, V via) a location match is for. */
typealias LocationRole = HCILocationField

/** A tariff answer's status code; RELOAD asks for client interaction. */
typealias HciReloadType = HCIStatusCode
