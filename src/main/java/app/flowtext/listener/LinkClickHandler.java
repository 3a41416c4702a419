package app.flowtext.listener;

/**
 * Hears taps on the links of a flowing text.
 */
public interface LinkClickHandler {
    void onLinkClick(String url);
}
