/*
 * Runs off the main thread, fetches a version string with an HTTP GET, and returns true only when
 * that version is newer than the one written into this code. Any failure in the request or in
 * parsing gives false.
 */
package com.example.fincal;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class FinCalUpdateChecker extends AsyncTask<String, Void, Boolean> {

    public FinCalUpdateChecker() {

    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {

            HttpClient httpclient
                     = new DefaultHttpClient();

            HttpGet httpget = new HttpGet("http://updates.example/fincal/currentversion.html");

            BasicResponseHandler res = new BasicResponseHandler();

            SchemeRegistry sr = httpclient.getConnectionManager().getSchemeRegistry();
            sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // BasicResponseHandler returns the body as a string and throws for status codes of 300
            // or more, which the catch turns into false.
            String response = httpclient.execute(httpget, res);

            Log.i("Current Version from server", response);

            String currentVersion = "0.0.20";

            // The body must be exactly three dot-separated integers with no surrounding whitespace
            // or line break; otherwise it is rejected and the result is false.
            return compareVersionStrings(currentVersion, response);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean compareVersionStrings(String appVersion, String serverVersion) {

        int versionCode_app = calculateVersionInt(appVersion);
        int versionCode_server = calculateVersionInt(serverVersion);

        // Error parsing version strings
        if (versionCode_app < 0 || versionCode_server < 0)
            return false;

        // The check is strictly lower-than, so an equal server version gives false.
        return versionCode_app < versionCode_server;
    }

    /**
     * Packs major.minor.patch into one int as major*1,000,000 + minor*1,000 + patch, so "0.0.20"
     * is 20 and "1.2.3" is 1002003. Null, empty, a part count other than three, or a part that
     * isn't a number gives -1.
     */
    public int calculateVersionInt(String version) {

        if (version == null || version.isEmpty())
            return -1;

        String[] splittedVersion = version.split("\\.");

        if (splittedVersion.length != 3)
            return -1;

        int calculatedVersionCode = 0;

        try {
            calculatedVersionCode += Integer.parseInt(splittedVersion[0]) * 1000000;
            calculatedVersionCode += Integer.parseInt(splittedVersion[1]) * 1000;
            calculatedVersionCode += Integer.parseInt(splittedVersion[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return calculatedVersionCode;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
