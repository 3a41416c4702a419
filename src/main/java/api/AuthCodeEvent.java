/*
 * Carries one authorization code string: of() builds an instance holding it, and getCode() returns
 * it unchanged.
 */
package api;

public class AuthCodeEvent {
    private String code;

    public static AuthCodeEvent of(String code) {
        AuthCodeEvent authCodeEvent = new AuthCodeEvent();
        authCodeEvent.code = code;
        return authCodeEvent;
    }

    public String getCode() {
        return code;
    }

}
