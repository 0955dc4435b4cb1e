package unnamed;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the HTTP client's parsed http/https URL. Query names and values are decoded and alternate. */
public final class WebUrl {
    public final String scheme;
    public final boolean secure;
    public final String host;
    public final int port;
    /**
     * Username, password and fragment keep their percent-escapes, and host keeps its case, while
     * the HTTP client decodes these and lowercases the host.
     */
    public final String username;
    public final String password;
    public final String fragment;
    public final String encodedQuery;
    public final List<String> queryNamesAndValues;
    private final String encodedPath;

    WebUrl(String scheme, String userInfo, String host, int port, String path, String query, String fragment) {
        this.scheme = scheme;
        this.secure = scheme.equals("https");
        this.host = host;
        this.port = port != -1 ? port : secure ? 443 : 80;
        int colon = userInfo == null ? -1 : userInfo.indexOf(':');
        this.username = userInfo == null ? "" : colon < 0 ? userInfo : userInfo.substring(0, colon);
        this.password = colon < 0 ? "" : userInfo.substring(colon + 1);
        this.encodedPath = path == null || path.isEmpty() ? "/" : path;
        this.encodedQuery = query;
        this.fragment = fragment;
        if (query == null) {
            this.queryNamesAndValues = null;
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (String pair : query.split("&", -1)) {
                int eq = pair.indexOf('=');
                list.add(decode(eq < 0 ? pair : pair.substring(0, eq)));
                list.add(eq < 0 ? null : decode(pair.substring(eq + 1)));
            }
            this.queryNamesAndValues = Collections.unmodifiableList(list);
        }
    }

    /**
     * URLDecoder throws IllegalArgumentException on a bad %-escape, while the HTTP client keeps
     * such an escape as written.
     */
    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static WebUrl parse(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https") || uri.getHost() == null) {
                throw new IllegalArgumentException("Expected an http or https URL: " + url);
            }
            return new WebUrl(scheme, uri.getRawUserInfo(), uri.getHost(), uri.getPort(), uri.getRawPath(), uri.getRawQuery(), uri.getRawFragment());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL: " + url, e);
        }
    }

    public String encodedPath() {
        return encodedPath;
    }

    /** The first value of name, or null. */
    public String queryParameter(String name) {
        if (queryNamesAndValues == null) return null;
        for (int i = 0; i < queryNamesAndValues.size(); i += 2) {
            if (name.equals(queryNamesAndValues.get(i))) return queryNamesAndValues.get(i + 1);
        }
        return null;
    }

    public WebUrlBuilder newBuilder() {
        return new WebUrlBuilder(this);
    }

    /** A Location header resolved against this URL. */
    public WebUrl resolve(String link) {
        // A link that gives no http or https URL throws IllegalArgumentException here, while the
        // HTTP client's resolve returns null.
        return parse(URI.create(toString()).resolve(link.trim()).toString());
    }

    public URL toUrl() throws MalformedURLException {
        return new URL(toString());
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(scheme).append("://");
        if (!username.isEmpty()) out.append(username).append(password.isEmpty() ? "" : ":" + password).append('@');
        out.append(host);
        if (port != (secure ? 443 : 80)) out.append(':').append(port);
        out.append(encodedPath);
        if (encodedQuery != null) out.append('?').append(encodedQuery);
        if (fragment != null) out.append('#').append(fragment);
        return out.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WebUrl && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
