package config;

/**
 * The API server's base URL, without a trailing slash: the system property chat.baseUrl, else this
 * machine's port 8080; setBaseUrl changes it.
 */
public class UrlConfig {

    private static String baseUrl = System.getProperty("chat.baseUrl", "http://127.0.0.1:8080");

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
