package de.talnolor.data.request.connection;

import de.talnolor.data.request.RequestParamsHolder;

/**
 * Holder for the parameters of a connection search.
 */
public interface ConnectionRequestParamsHolder extends RequestParamsHolder<TalnolorConnectionRequestParams> {

}
