/*
 * Declares a contract for something that builds a view and separately loads a list of strings in
 * the background, reporting them through a callback.
 */
package de.talnolor.proxy;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AsyncViewFactory {

    View createView(Context context);

    void loadData(Context context, ExecutorService executorService, LifecycleOwner lifecycleOwner, Function1<? super List<String>, Unit> onLoaded);

}
