/*
 * Checks parseServerUrl, which yields either a ValidUrlResult with the normalised url or an
 * ErrorUrlResult with a message. The helpers cast to the kind each assertion expects, so a result
 * of the other kind fails the test with a ClassCastException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pair form's server URL rule. */
public class ServerUrlValidatorTest {

    private static String valid(String input) {
        return ((ValidUrlResult) ServerUrlValidator.parseServerUrl(input)).url;
    }

    private static String error(String input) {
        return ((ErrorUrlResult) ServerUrlValidator.parseServerUrl(input)).message;
    }

    @Test
    public void normalisesAcceptedUrls() {
        assertEquals("https://gw.example.com", valid("  gw.example.com/ "));
        assertEquals("wss://gw.example.com:8443/api", valid("WSS://GW.Example.com:8443/api/?key=1#top"));
    }

    @Test
    public void refusesBadUrls() {
        assertEquals("Server URL is required", error("   "));
        assertEquals("Only https:// or wss:// server URLs are allowed", error("http://gw.example.com"));
        assertEquals("Unsupported URL scheme: ftp", error("ftp://gw.example.com"));
        assertEquals("Server URL has no host", error("https:///path"));
        assertEquals("Server URL must not contain credentials", error("https://user:pw@gw.example.com"));
        assertEquals("Invalid server URL", error("https://gw example.com"));
    }
}
