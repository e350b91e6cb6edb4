package de.talnolor.hci.model

// Request names that the handlers use for request classes declared under their HCI names.

typealias TariffSearchRequest = HCIServiceRequest_TariffSearch
typealias SubscrUpdateRequest = HCIServiceRequest_SubscrUpdate
