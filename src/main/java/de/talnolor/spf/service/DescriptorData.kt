package de.talnolor.spf.service

/** A taxi usage's descriptor properties: the taxi booking's error code and message. */
typealias DescriptorData = BookingDescriptorTaxiDeutschland
