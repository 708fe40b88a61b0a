/*
 * Sends form POST requests through one Volley queue that the whole app shares. request logs the
 * description and URL, wraps the params in a StringRequest whose body Volley encodes from
 * getParams, tags the request and queues it. The reply or the error goes to the given listener on
 * the queue's delivery thread.
 */
package com.prisavan.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HttpUtil {
    /**
     * Shared by every caller and created lazily; getQueue is synchronized so two threads cannot
     * each create one.
     */
    private static RequestQueue queue;

    /** The one app-wide request queue, made on first use. */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context is used so the queue does not hold on to the calling
            // activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** Posts params as a form to url; tag lets the request be cancelled. */
    public static void request(Context context, String tag, String url, String description, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        FileLogger.debug("HttpUtil", description + " " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the map is read at send time, not
                // when the request is queued.
                return params;
            }
        };
        // The tag lets the queue's cancelAll(tag) drop this request.
        request.setTag(tag);
        getQueue(context).add(request);
    }
}
