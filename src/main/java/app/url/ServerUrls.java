/*
 * Default server roots; apiBaseUrl is the fallback when no override property is set.
 */
package app.url;

public interface ServerUrls {
    String apiBaseUrl = "https://api.service-host.example/";
    String imageBaseUrl = "https://img.service-host.example/";
}
