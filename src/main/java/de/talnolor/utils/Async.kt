package de.talnolor.utils

import android.os.AsyncTask

/**
 * Simple util method for creating a new AsyncTask instance
 * which executed in background + ui thread context.
 *
 * @param background to be executed in background.
 * @param ui callback after the background execution.
 */
fun <T> async(background: () -> T, ui: (T) -> Unit = {}) = object : AsyncTask<Unit, Unit, T>() {
    // doInBackground runs on the AsyncTask worker thread, and onPostExecute hands its result to ui
    // on the main thread.
    override fun doInBackground(vararg p: Unit?): T = background()
    override fun onPostExecute(result: T) = ui(result)
}.execute()
