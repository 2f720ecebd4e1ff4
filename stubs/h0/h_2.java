// Stand-in for Flutter's MethodCall: field a is the method name, a(key) the argument under key.
package h0;

import java.util.Map;

public final class h_2 {
    public final String a;
    private final Map<String, Object> arguments;

    public h_2(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    public Object a(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
