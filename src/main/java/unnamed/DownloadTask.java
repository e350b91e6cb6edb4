package unnamed;

import android.os.AsyncTask;

import org.w3c.dom.Element;

	/**
	 * Runs one XML request over HTTPS on a background thread. It builds an HttpsRequestHandler
	 * from the url and the string arguments, sends it through HttpRequestHelper and passes any
	 * parsed root element to ProcessDataHandler. Back on the main thread it hides the callback's
	 * progress and reports the url through onProcessResult. The handler that was built stays
	 * available in the public result field.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, Void> {
		public final String url;
		public ProcessResultListener callback;
		public HttpsRequestHandler result;
		public boolean flag;

		public DownloadTask(ProcessResultListener callback, String url) {
			this.callback = callback;
			this.url = url;
			this.result = null;
			flag = false;
		}

        public DownloadTask(ProcessResultListener callback, String url, boolean flag) {
            this.callback = callback;
            this.url = url;
            this.result = null;
            this.flag = flag;
        }

		@Override
		public Void doInBackground(String... params) {
			// At least three arguments are required. With four, all are passed through. With
			// exactly three, the third fills the last slot and the fourth handler argument is
			// null. TaskLauncher sends three or four, depending on whether a tag is set.
			boolean uibkData = params.length > 3;
			if(uibkData) {
				result = new HttpsRequestHandler(url, params[0], params[1], params[2], params[3], this.flag);
			} else {
				result = new HttpsRequestHandler(url, params[0], params[1], null, params[2], this.flag);
			}
			Element root_node = HttpRequestHelper.sendXmlRequest(result);
			// When no root element comes back, response handling is skipped, but onPostExecute
			// still calls onProcessResult with the same url.
			if (root_node != null) {
				ProcessDataHandler.handleResponse(root_node, result);
			}
			return null;
		}

		public final void dismissProgress() {
			if(callback != null) {
				callback.hideProgress();
			}
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		/**
		 * AsyncTask does not run onPostExecute after a cancel, so on cancel only the progress is
		 * hidden and onProcessResult is not called.
		 */
		@Override
		public void onCancelled(Void result) {
			super.onCancelled(result);
			dismissProgress();
		}

		@Override
		public void onPostExecute(final Void unused) {
			// A failure while hiding progress is swallowed so that the result callback below still
			// runs.
			try {
				dismissProgress();
			} catch (Exception e) {
			}

			try {
				if (callback != null) {
					callback.onProcessResult(url);
				}
			}
			catch (IllegalStateException e) {
				AppLog.error("DOWNLOAD TASK", "Exception caught!");
				e.printStackTrace();
			}
			catch (Exception e) {
				AppLog.error("DOWNLOAD TASK", "Exception caught!");
				e.printStackTrace();
			}
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			dismissProgress();
		}
	}
