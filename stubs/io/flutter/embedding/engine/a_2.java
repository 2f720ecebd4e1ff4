// Stand-in for the Flutter engine: it only hands out its Dart executor.
package io.flutter.embedding.engine;

public final class a_2 {
    private final io.flutter.embedding.engine.dart.a_2 dartExecutor = new io.flutter.embedding.engine.dart.a_2();

    public io.flutter.embedding.engine.dart.a_2 k() {
        return dartExecutor;
    }
}
