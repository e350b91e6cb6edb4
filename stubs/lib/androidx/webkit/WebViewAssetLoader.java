/*
 * Stand-in for androidx.webkit.WebViewAssetLoader (androidx.webkit:webkit is not served by the
 * build's registry). Only what WhatsNewDialog calls: a loader that serves the app's assets for
 * https://appassets.androidplatform.net/<prefix>... requests through registered path handlers.
 */
package androidx.webkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class WebViewAssetLoader {
    public static final String DEFAULT_DOMAIN = "appassets.androidplatform.net";

    /** Answers a request for a path below the handler's prefix, or null if it can't. */
    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    /** Serves files from the app's assets folder. */
    public static final class AssetsPathHandler implements PathHandler {
        private final Context context;

        public AssetsPathHandler(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse handle(String path) {
            try {
                InputStream in = context.getAssets().open(path);
                String ext = MimeTypeMap.getFileExtensionFromUrl(path);
                String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return new WebResourceResponse(mime != null ? mime : "text/plain", null, in);
            } catch (IOException e) {
                return null;
            }
        }
    }

    public static final class Builder {
        private final List<String> prefixes = new ArrayList<>();
        private final List<PathHandler> handlers = new ArrayList<>();

        public Builder addPathHandler(String path, PathHandler handler) {
            prefixes.add(path);
            handlers.add(handler);
            return this;
        }

        public WebViewAssetLoader build() {
            return new WebViewAssetLoader(prefixes, handlers);
        }
    }

    private final List<String> prefixes;
    private final List<PathHandler> handlers;

    WebViewAssetLoader(List<String> prefixes, List<PathHandler> handlers) {
        this.prefixes = prefixes;
        this.handlers = handlers;
    }

    /** The response of the first matching handler, or null for any other URL. */
    public WebResourceResponse shouldInterceptRequest(Uri url) {
        if (url == null || !"https".equals(url.getScheme()) || !DEFAULT_DOMAIN.equals(url.getAuthority())) {
            return null;
        }
        String path = url.getPath();
        if (path == null) {
            return null;
        }
        for (int i = 0; i < prefixes.size(); i++) {
            String prefix = prefixes.get(i);
            if (path.startsWith(prefix)) {
                WebResourceResponse response = handlers.get(i).handle(path.substring(prefix.length()));
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }
}
