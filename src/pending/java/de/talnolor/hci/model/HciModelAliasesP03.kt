package de.talnolor.hci.model

// Names that callers use for model classes declared under their HCI names.

typealias TariffSearchRequest = HCIServiceRequest_TariffSearch
typealias SubscrUpdateRequest = HCIServiceRequest_SubscrUpdate
typealias BookingResult = HCIBookingResult
