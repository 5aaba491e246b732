/*
 * Checks internet connectivity and shows a long toast with the check_connection string when none
 * is found.
 */
package com.norlelin.tools;

import android.content.Context;
import android.widget.Toast;

import com.norlelin.wiwsport.ConnectionDetector;
import com.norlelin.wiwsport.R;

public class NetworkUtils
{

	public static boolean CheckNetwork(Context context)
	{

		ConnectionDetector cd = new ConnectionDetector(context.getApplicationContext());

		if (!cd.isConnectingToInternet())
		{
			// Internet Connection is not present
			Toast.makeText(context.getApplicationContext(), context.getString(R.string.check_connection), Toast.LENGTH_LONG).show();
		}
		// Queries the detector a second time rather than reusing the earlier answer.
		return cd.isConnectingToInternet();
	}

}
