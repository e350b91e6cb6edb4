/*
 * Base for providers that refresh an RSS value and report an error, a result or a cancellation
 * through UpdateCallback.
 */
package de.talnolor.data.rss;

import androidx.annotation.NonNull;

public abstract class AbstractRssProvider<T> {
	public interface UpdateCallback<T> {
		void onError(String message);
		void onFinish(T result);
		void onCancel();
	}

	public abstract boolean sync(T t, @NonNull UpdateCallback<T> callback);
}
