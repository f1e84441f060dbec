/*
 * Handles the network part of an update check. It reads the installed version code, sends it in a
 * GET request, parses a reply shaped like code|changes, and stores at most one
 * UpdateStatus-to-message entry in the shared map. UpdateResultCallback reads that map afterwards,
 * so an empty map means the check did not produce a result.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tordatro.flemingtonblackwood.callbacks.Step;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class UpdateFetcher implements Step
{
    final Context context;
    /**
     * Only this step writes to the map. It is left empty on any failure.
     */
    final HashMap results;

    UpdateFetcher(final Context context, final HashMap results)
    {
        this.context = context;
        this.results = results;
    }

    @Override
    public void perform()
    {
        // The task's pooled thread keeps the looper of an earlier check: a second prepare throws.
        if (Looper.myLooper() == null)
            Looper.prepare();
        
        try
        {
            final String url = "http://www.app-updates.example/Version.ashx";
            // Stays empty if the package lookup fails, so the request is sent as version= and any
            // non-empty code in the reply is treated as a new version.
            String versionCodeCurrent = "";
            
            try
            {
                versionCodeCurrent = String.format("%1$s", AppHelper.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            }
            catch (PackageManager.NameNotFoundException nnfEx) { }
            
            final BasicHttpParams httpParams = new BasicHttpParams();
            // Only the connect phase is limited, to 20000 ms (20 s).
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            
            final HttpClient httpClient = new DefaultHttpClient(httpParams);
            final HttpGet get = new HttpGet(String.format("%1$s?version=%2$s", url, versionCodeCurrent));
            final BasicResponseHandler handler = new BasicResponseHandler();
            // BasicResponseHandler throws for HTTP status 300 or above, so error responses go to
            // the catch block below.
            final String result = httpClient.execute(get, handler);
            
            if (!StringHelper.isEmpty(result))
            {
                // The pipe is escaped because split takes a regex. The reply "57|Bug fixes" gives
                // ["57", "Bug fixes"]. A reply of only "|" gives an empty array because trailing
                // empty strings are dropped, which is why the length is checked.
                final String[] versionInfo = result.split("\\|");
                
                if (versionInfo.length > 0)
                {
                    String changeInfo = "";
                    final String versionCodeNew = versionInfo[0];

                    if (versionInfo.length > 1)
                        changeInfo = versionInfo[1];

                    // This is a text comparison, so any difference counts as a new version, not
                    // only a higher number. With no change text, the message is "A new version is
                    // available." followed by a line separator and the Google Play hint.
                    if (versionCodeCurrent.equals(versionCodeNew))
                        results.put(UpdateStatus.NoNewVersion, String.format("No update is available at this time"));
                    else
                        results.put(UpdateStatus.NewVersionAvailable, String.format("%1$s.%2$s%3$s", "A new version is available",
                            StringHelper.LINE_SEPARATOR, StringHelper.isEmpty(changeInfo) ? "Click 'Ok' to download from Google Play" : changeInfo));
                }
            }

            httpClient.getConnectionManager().shutdown();
        }
        catch (Exception ex)
        {
            Logger.reportException(ex, false);
            // Clearing drops anything stored before the failure, so the dialog shows the
            // connection error rather than a partial status.
            results.clear();
        }
        finally
        {
            // Runs after both successful and failed requests.
            Looper.myLooper().quit();
        }
    }
}
