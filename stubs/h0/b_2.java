// Stand-in for Flutter's binary messenger and the Dart side behind it: a call sent on a channel
// name goes to the handler registered for that name, and its reply comes back in a Reply.
package h0;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b_2 {
    private final Map<String, i_2.c_2> handlers = new ConcurrentHashMap<>();

    void setHandler(String channel, i_2.c_2 handler) {
        handlers.put(channel, handler);
    }

    /** Sends a call as Dart's invokeMethod does; an unregistered channel answers notImplemented. */
    public Reply send(String channel, h_2 call) {
        Reply reply = new Reply();
        i_2.c_2 handler = handlers.get(channel);
        if (handler == null) {
            reply.c();
        } else {
            handler.a(call, reply);
        }
        return reply;
    }

    /** What the Dart caller awaits: done once success or notImplemented has been answered. */
    public static final class Reply implements i_2.d_2 {
        public volatile boolean done;
        public volatile boolean notImplemented;
        public volatile Object value;

        @Override
        public void b(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void c() {
            notImplemented = true;
            done = true;
        }
    }
}
