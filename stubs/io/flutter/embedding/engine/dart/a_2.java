// Stand-in for the Flutter engine's Dart executor: it only hands out the binary messenger.
package io.flutter.embedding.engine.dart;

import h0.b_2;

public final class a_2 {
    private final b_2 binaryMessenger = new b_2();

    public b_2 f() {
        return binaryMessenger;
    }
}
