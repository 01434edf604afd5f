package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Set;
import kotlin.collections.SetsKt;

public abstract class ServerUrlValidator {

    public static final Set secureSchemes;

    public static final Set insecureSchemes;

    public static CoroutineResults parseServerUrl(String s) {
        s.getClass();

        s = StringUtils.trim(s).toString();
        if (s.length() == 0) {
            return new ErrorUrlResult("Server URL is required");
        }

        if (!StringUtils.contains(s, "://", false)) {
            s = "https://".concat(s);
        }

        URI uri;
        try {
            uri = new URI(s);
        } catch (URISyntaxException e) {
            return new ErrorUrlResult("Invalid server URL");
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            return new ErrorUrlResult("Invalid server URL");
        }

        Locale locale = Locale.ROOT;
        String lowerCase = scheme.toLowerCase(locale);
        lowerCase.getClass();

        // Plain http and ws get their own message. Any other scheme, such as ftp, gets
        // "Unsupported URL scheme: ftp".
        if (!secureSchemes.contains(lowerCase)) {
            Set set = insecureSchemes;
            set.contains(lowerCase);
            if (insecureSchemes.contains(lowerCase)) {
                return new ErrorUrlResult("Only https:// or wss:// server URLs are allowed");
            }
            return new ErrorUrlResult("Unsupported URL scheme: ".concat(lowerCase));
        }

        String host = uri.getHost();
        if (host == null || StringUtils.isBlank(host)) {
            return new ErrorUrlResult("Server URL has no host");
        }

        if (uri.getRawUserInfo() != null) {
            return new ErrorUrlResult("Server URL must not contain credentials");
        }

        // getPort returns -1 when the address has no port, and then no port text is added.
        String suffix = uri.getPort() != -1 ? ":" + uri.getPort() : "";
        String rawPath = uri.getRawPath();
        // Only the scheme, host, port and raw path are rebuilt, so any query or fragment is
        // dropped.
        String pathSuffix = StringUtils.trimEnd(rawPath != null ? rawPath : "", '/');
        String lowerCaseHost = host.toLowerCase(locale);
        lowerCaseHost.getClass();

        s = new StringBuilder(lowerCase)
            .append("://").append(lowerCaseHost)
            .append(suffix).append(pathSuffix)
            .toString();
        return new ValidUrlResult(s);
    }

    static {
        secureSchemes = SetsKt.setOf("https", "wss");
        insecureSchemes = SetsKt.setOf("http", "ws");
    }
}
