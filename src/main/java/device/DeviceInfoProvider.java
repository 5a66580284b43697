/*
 * Builds a fresh map of the device model and OS release on each call. LinkedHashMap keeps model
 * before os_version when iterated.
 */
package device;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

import core.SdkInstance;

public final class DeviceInfoProvider {
    private DeviceInfoProvider() {
    }

    public static Map<String, String> getDeviceInfo(SdkInstance sdkInstance) {
        Map<String, String> deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("os_version", Build.VERSION.RELEASE);
        return deviceInfo;
    }
}
