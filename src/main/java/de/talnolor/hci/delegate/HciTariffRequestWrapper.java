package de.talnolor.hci.delegate;

import de.talnolor.hci.model.HCITariffRequest;

/**
 * Optional; without one, handlers give converters a null tariff request.
 */
public interface HciTariffRequestWrapper {

    /** allows the app to create a HCITariffRequest object itself and to provide it to the handlers */
    HCITariffRequest getTariffRequest();
}
