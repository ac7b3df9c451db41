/*
 * Performs one blocking HTTP GET with 20-second connect and read timeouts and returns the response
 * body as a string. Unknown-host failures reach the caller, while every other failure is logged
 * and gives null.
 */
package com.rentafen.mobile.pushclient;

import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClient {
	public static String doGet(String url) throws UnknownHostException {
		String result = null;
		HttpGet get = new HttpGet(url);
        PushConfig.pushLog("ping url=" + url);
        // A new client is built for every call, so nothing is shared between requests.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(20000));
        httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(20000));
        try {
            HttpResponse response = httpClient.execute(get);
            result = EntityUtils.toString(response.getEntity());
        } catch (UnknownHostException e) {
            // Rethrown so callers can tell a name-lookup failure apart from other errors, which
            // only give null.
            throw e;
        } catch (Exception e) {
        	PushConfig.pushLog("get url=" + url + " error " + e.getMessage());
        }
        return result;
	}
}
