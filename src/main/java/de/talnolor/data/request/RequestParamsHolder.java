package de.talnolor.data.request;

/**
 * Holder exposing request parameters typed by a TalnolorRequestParams subtype.
 */
public interface RequestParamsHolder<T extends TalnolorRequestParams> {

  T getRequestParams();

  void setRequestParams(T parameters);
}
