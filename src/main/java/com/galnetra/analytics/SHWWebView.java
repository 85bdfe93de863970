/*
 * Extends WebView so that, from API 17 on, each constructor enables JavaScript, exposes a bridge
 * named shw_analytics whose record method forwards page JSON to Analytics, and installs a client
 * that decides where every navigation goes. Both shouldOverrideUrlLoading overloads funnel into
 * handleUrl, which reads the host patterns set by setAllowedHostPatterns. A URL with a host stays
 * in the view only when some pattern fully matches that host. Otherwise it is sent to another app
 * with ACTION_VIEW, and with no patterns set every URL with a host leaves the app.
 */
package com.galnetra.analytics;

import androidx.annotation.RequiresApi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import analytics.core.Analytics;
import analytics.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SHWWebView extends WebView {

    public static final String TAG = "ZYWebView";
    /**
     * Compiled host patterns shared with UrlLoadingClient, which reads them on each navigation;
     * null counts as an empty list.
     */
    public List<Pattern> allowedHostPatterns;
    public SHWWebView(Context context) {
        super(context);

        initWebView();
    }

    public SHWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView();
    }

    public SHWWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initWebView();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public SHWWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initWebView();
    }

    public SHWWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);

        initWebView();
    }

    /**
     * Replaces the list instead of adding to it, and a null or empty collection clears it.
     * Patterns are applied with Matcher.matches, so each must cover the whole host: cdn\..*
     * accepts cdn.site but not img.cdn.site.
     */
    public void setAllowedHostPatterns(Collection<String> patterns) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;

        if (patterns != null && patterns.size() > 0) {
            allowedHostPatterns = new ArrayList<>(patterns.size());
            for (String pattern: patterns) {
                allowedHostPatterns.add(Pattern.compile(pattern));
            }
        } else {
            allowedHostPatterns = null;
        }
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;

        WebSettings settings = getSettings();
        // JavaScript has to be on, or the page could never call shw_analytics.record.
        settings.setJavaScriptEnabled(true);

        //需要在js中通过shw_analytics.record(json_str)调用
        addJavascriptInterface(new JsBridge(getContext().getApplicationContext()), "shw_analytics");

        setWebViewClient(new UrlLoadingClient());
    }

    private static class JsBridge {
        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void record(String jsonStr) {
            Logger.d(TAG, "JsInterface.record() invoked: " + jsonStr);
            // Null or empty input is dropped without tracking or reporting anything.
            if (jsonStr == null || jsonStr.length() <= 0)
                return;

            JSONObject jsonObject = null;
            // A malformed string is logged and handed to Analytics.recordException, so a
            // JSONException is not thrown back into the page's script.
            try {
                jsonObject = new JSONObject(jsonStr);
                Analytics
                        .trackJson(jsonObject);
            } catch (JSONException e) {
                Logger.e(TAG, "json string from webview is not valid", e);
                Analytics.recordException(e);
            }
        }
    }

    /**
     * Non-static so it can read allowedHostPatterns and the enclosing view's context.
     */
    private class UrlLoadingClient extends WebViewClient {
        private void openExternal(Uri url) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
            } catch (ActivityNotFoundException e) {
                // No installed app can handle the URL, so the link is not opened.
            }
        }

        /**
         * Always returns true: the URL is either loaded here by loadUrl or handed to another app.
         * normalizeScheme lowercases just the scheme, so patterns see the host in its original case.
         */
        private boolean handleUrl(WebView view, Uri url) {
            Uri normalized = url.normalizeScheme();
            String host = normalized.getHost();
            // Relative URLs and URLs without a host are loaded in this WebView.
            if (!normalized.isRelative() && host != null && host.length() > 0) {
                if (allowedHostPatterns != null && allowedHostPatterns.size() > 0) {
                    for (Pattern pattern : allowedHostPatterns) {
                        Matcher matcher = pattern.matcher(host);
                        // The first pattern that matches loads the page here; order only affects
                        // how many patterns are tried.
                        if (matcher.matches()) {
                            // Loads the original URL, not the normalized one.
                            view.loadUrl(url.toString());
                            return true;
                        }
                    }
                }

                // Hosts matching none of the allowed patterns are opened outside the app.
                openExternal(url);
                return true;
            }

            // For example, about:blank has a scheme but no host, so it reaches this line and loads
            // here.
            view.loadUrl(url.toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads route through handleUrl, so the same rules apply whichever one the
            // platform calls; returning true keeps WebView from loading the URL a second time
            // itself.
            return handleUrl(view, Uri.parse(url));
        }

        @Override
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }
    }
}
