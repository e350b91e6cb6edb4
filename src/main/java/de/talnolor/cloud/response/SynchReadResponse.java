/*
 * Pairs a status code with a payload of any type.
 */
package de.talnolor.cloud.response;

public class SynchReadResponse<T> extends CloudResponse {

	private T data;

	public SynchReadResponse(int status, T data) {
		super(status);
		this.data = data;
	}
	
	public T getData() {
		return data;
	}
}
