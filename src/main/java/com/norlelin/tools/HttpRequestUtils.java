/*
 * Fetches one URL off the UI thread through JSONParser and hands the response text to a handler.
 * preExecuteHandler is called before the request and postExecuteHandler with the result after it.
 */
package com.norlelin.tools;

import android.os.AsyncTask;

import com.norlelin.wiwsport.JSONParser;

public class HttpRequestUtils extends AsyncTask<String, String, String> {
	private HttpAsyncActionHandler callbacks;

	public HttpRequestUtils(HttpAsyncActionHandler interaction)
	{
		callbacks=interaction;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callbacks.preExecuteHandler();
	}

	@Override
	protected String doInBackground(String... param) {            
		JSONParser myJParser = new JSONParser();
		// Only the first argument is used as the URL; extra arguments are ignored.
		return myJParser.getDataFromUrl(param[0]);
	}

	@Override
	protected void onPostExecute(String result) {            
		super.onPostExecute(result);              
		callbacks.postExecuteHandler(result);
	}

	public interface HttpAsyncActionHandler
	{
		public void postExecuteHandler(String result);
		public void preExecuteHandler();
	}
}
