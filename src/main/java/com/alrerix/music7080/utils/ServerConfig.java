/*
 * Two parallel tables indexed by AppConfig.serverIndex. URLS gives the resolver endpoint, and
 * HOSTS gives its two addresses at the same index.
 */
package com.alrerix.music7080.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * DNS-over-HTTPS providers, chosen by AppConfig.serverIndex: the resolver URL and the addresses
 * that reach it without a DNS lookup. Google's resolver, whose certificates OkHttpUtils bundles.
 */
public final class ServerConfig {

    private static final String[] URLS = {"https://dns.google/dns-query"};
    private static final String[][] HOSTS = {{"8.8.8.8", "8.8.4.4"}};

    private ServerConfig() {
    }

    /**
     * index must be 0 while only one provider is listed. The value -1 (no DNS-over-HTTPS) must not
     * reach here, or the array lookup throws.
     */
    public static HttpUrl getServerUrl(int index) {
        return HttpUrl.get(URLS[index]);
    }

    public static List<InetAddress> getServerHost(int index) {
        try {
            // IP literals: getByName parses them without a lookup.
            return Arrays.asList(InetAddress.getByName(HOSTS[index][0]), InetAddress.getByName(HOSTS[index][1]));
        } catch (UnknownHostException e) {
            // Rethrown unchecked, since a literal address cannot fail a lookup. Reaching this
            // would mean a malformed entry in HOSTS.
            throw new IllegalStateException(e);
        }
    }
}
