package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the HTTP client's URL builder. reroute() turns a playback URL into its relay form (query relay=1),
 * which the app's interceptors treat as already rerouted.
 */
public final class WebUrlBuilder {
    private final WebUrl base;
    private final ArrayList<String> queryPairs = new ArrayList<>();

    WebUrlBuilder(WebUrl base) {
        this.base = base;
        if (base.encodedQuery != null) queryPairs.addAll(Arrays.asList(base.encodedQuery.split("&", -1)));
    }

    public WebUrlBuilder reroute() {
        queryPairs.removeIf(pair -> WebUrl.decode(pair.split("=", 2)[0]).equals("relay"));
        queryPairs.add("relay=1");
        return this;
    }

    public WebUrl build() {
        String userInfo = base.username.isEmpty() ? null : base.password.isEmpty() ? base.username : base.username + ":" + base.password;
        String query = queryPairs.isEmpty() && base.encodedQuery == null ? null : String.join("&", queryPairs);
        return new WebUrl(base.scheme, userInfo, base.host, base.port, base.encodedPath(), query, base.fragment);
    }
}
