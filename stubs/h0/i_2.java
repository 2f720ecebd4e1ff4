// Stand-in for Flutter's MethodChannel: e(handler) registers the handler for this channel's name.
package h0;

public final class i_2 {
    private final b_2 messenger;
    private final String name;

    public i_2(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c_2 handler) {
        messenger.setHandler(name, handler);
    }

    /** MethodCallHandler. */
    public interface c_2 {
        void a(h_2 call, d_2 result);
    }

    /** Result: b is success, c is notImplemented. */
    public interface d_2 {
        void b(Object result);

        void c();
    }
}
