package android.xiaocao;

import a1.k_2;
import a1.l_2;

import g1.e_2;

/**
 * Tests each adb devices line against "\tdevice"; runs after TrimFunction in listDeviceSerials.
 */
final class DeviceLineFilter extends l_2 implements z0.l_2 {
    public static final DeviceLineFilter instance = new DeviceLineFilter();

    DeviceLineFilter() {
        super(1);
    }

    public final Boolean isDeviceLine(String it) {
        k_2.e(it, "it");
        return e_2.e(it, "\tdevice", false, 2, null);
    }

    @Override
    public Object i(Object o) {
        return isDeviceLine((String) o);
    }
}
