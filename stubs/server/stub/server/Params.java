// Stand-in for the game's server (not the real one): request parameters, from an HTTP query/body or a UDP SOAP envelope.
// Names are case-insensitive; the first occurrence of a name wins.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public class Params {
    public final String op;
    public final boolean udp;
    private final Map<String, String> m = new LinkedHashMap<>();

    Params(String op, boolean udp) { this.op = op; this.udp = udp; }

    /** Splits on '&', then at the first '='; lenient percent-decoding ('+' = space, bad escapes kept). */
    public static Params http(String op, String data) {
        Params p = new Params(op, false);
        for (String kv : data.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return p;
    }

    private static final Pattern OP = Pattern.compile("Body>\\s*<([A-Za-z0-9_]+)");
    private static final Pattern CHILD = Pattern.compile(
            "<(PlayerID|GameID|LastUpdate|discard|cardown|cardcen|msg|stk)\\s*(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);

    /** The datagram envelope (contract §2.4): op = the Body's element, its known children as parameters. Null if not one. */
    public static Params udp(String body) {
        Matcher o = OP.matcher(body);
        if (!o.find()) return null;
        Params p = new Params(o.group(1), true);
        Matcher c = CHILD.matcher(body.substring(o.end()));
        while (c.find()) p.put(c.group(1), unescape(c.group(2) == null ? "" : c.group(2)));
        return p;
    }

    void put(String k, String v) { m.putIfAbsent(k.toLowerCase(Locale.ROOT), v); }

    /** The value, or null if absent. */
    public String get(String name) { return m.get(name.toLowerCase(Locale.ROOT)); }
    public String get(String name, String def) { String v = get(name); return v == null ? def : v; }
    public boolean has(String name) { return m.containsKey(name.toLowerCase(Locale.ROOT)); }
    /** Integer value; 0 if absent or not a number. */
    public int i(String name) { return (int) l(name); }
    public long l(String name) {
        try { return Long.parseLong(get(name, "").trim()); } catch (NumberFormatException e) { return 0; }
    }
    public Map<String, String> all() { return Collections.unmodifiableMap(m); }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            b.writeBytes(c == '+' ? new byte[]{' '} : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
            i += Character.charCount(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) { return Character.digit(c, 16); }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
