/*
 * Robolectric tests of SystemUtils: each test sets device state, either through Robolectric's own
 * shadows or through static fields of the nested shadows, then calls one SystemUtils method and
 * checks its result or what a shadow recorded. The three nested shadows listed in @Config take
 * over ActivityManager.getService, some WifiManager calls and StorageManager.getVolumes. Their
 * static fields are written directly by tests and read back by the shadow methods.
 */
package com.open.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.res.Configuration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.open.system.bean.MyLocaleInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * One test a job of {@link SystemUtils}, on Robolectric's device; the shadows below play the
 * device's part where Robolectric has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemUtilsTest.DeviceActivityManager.class,
    SystemUtilsTest.DeviceWifiManager.class, SystemUtilsTest.DeviceStorageManager.class})
public class SystemUtilsTest {
  // Robolectric's application context; system services are fetched from it, so a shadow configured
  // through one lookup serves the SystemUtils call made with the same context.
  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void listsSystemLocalesWithLabels() {
    // The en_XA pseudo-locale must be absent when the developer-mode flag is false and present
    // when it is true.
    List<String> plain = localeTags(false);
    assertEquals("af_ZA Afrikaans", plain.get(0));
    assertTrue(plain.contains("fr_FR Français (France)"));
    assertFalse(plain.contains("en_XA English (Pseudo-Accents)"));
    assertTrue(localeTags(true).contains("en_XA English (Pseudo-Accents)"));
  }

  // Joins locale and label with a space; Locale.toString gives "fr_FR" for French (France), so
  // that entry reads "fr_FR Français (France)".
  private List<String> localeTags(boolean isInDeveloperMode) {
    List<String> tags = new ArrayList<>();
    for (MyLocaleInfo info : SystemUtils.getSystemLocaleInfos(context, isInDeveloperMode)) {
      tags.add(info.getLocale() + " " + info.getLabel());
    }
    return tags;
  }

  @Test
  public void updateLocaleSendsConfigurationToActivityManager() {
    SystemUtils.updateLocale(Locale.GERMANY);
    // The proxy in DeviceActivityManager captured the Configuration that updateLocale handed to
    // the activity manager; its first locale must be the requested one.
    assertEquals(Locale.GERMANY, DeviceActivityManager.configuration.getLocales().get(0));
  }

  @Test
  public void bluetoothBondsAndConnection() {
    // Bluetooth device calls need BLUETOOTH_CONNECT on newer API levels, so it is granted before
    // the device is used.
    shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    BluetoothDevice device = context.getSystemService(BluetoothManager.class).getAdapter()
        .getRemoteDevice("00:11:22:33:44:55");
    ShadowBluetoothDevice shadow = shadowOf(device);
    assertFalse(SystemUtils.isConnected(device));
    shadow.setConnected(true);
    assertTrue(SystemUtils.isConnected(device));
    // With a created bond flagged, createBond reports success; the first removeBond then returns
    // true and the second false, since the first one cleared the bond.
    shadow.setCreatedBond(true);
    assertTrue(SystemUtils.createBond(device, BluetoothDevice.TRANSPORT_LE));
    assertTrue(SystemUtils.removeBond(device));
    assertFalse(SystemUtils.removeBond(device));
  }

  @Test
  public void readsImeiAndDeviceIdPerSlot() {
    // The shadow keeps a default value apart from per-slot values, so the overloads without a slot
    // must read the default and the slot overloads slot 1.
    ShadowTelephonyManager shadow = shadowOf(context.getSystemService(TelephonyManager.class));
    shadow.setImei("imei-default");
    shadow.setImei(1, "imei-1");
    shadow.setDeviceId("id-default");
    shadow.setDeviceId(1, "id-1");
    assertEquals("imei-default", SystemUtils.getIMEI(context));
    assertEquals("imei-1", SystemUtils.getIMEI(context, 1));
    assertEquals("id-default", SystemUtils.getDeviceId(context));
    assertEquals("id-1", SystemUtils.getDeviceId(context, 1));
  }

  @Test
  public void readsFactoryMacAddresses() {
    // The array is set before the call; assertArrayEquals compares contents.
    DeviceWifiManager.macs = new String[] {"02:00:00:00:00:01"};
    assertArrayEquals(DeviceWifiManager.macs, SystemUtils.getMAC(context));
  }

  @Test
  public void readsTwelveOrTwentyFourHourSettingOfOneUser() {
    // The value is stored for user 10 only, so user 11 gets null: is24HourFormat returns the raw
    // setting string, not a boolean.
    Settings.System.putStringForUser(context.getContentResolver(), Settings.System.TIME_12_24,
        "24", 10);
    assertEquals("24", SystemUtils.is24HourFormat(context, 10));
    assertNull(SystemUtils.is24HourFormat(context, 11));
  }

  @Test
  public void connectsWifiByConfigurationAndByNetworkId() {
    WifiManager wifiManager = context.getSystemService(WifiManager.class);
    WifiConfiguration config = new WifiConfiguration();
    // WifiConfiguration expects the SSID in quotes, and the connection info reports the same
    // quoted string after connecting.
    config.SSID = "\"home\"";
    Result result = new Result();
    SystemUtils.connectWifi(context, config, result);
    assertTrue(result.success);
    assertEquals("\"home\"", wifiManager.getConnectionInfo().getSSID());

    // Connects by network id with a null listener, so that overload must not require a callback.
    SystemUtils.connectWifi(context, 7, null);
    assertEquals(7, wifiManager.getConnectionInfo().getNetworkId());
  }

  @Test
  public void savesWifiConfiguration() {
    WifiConfiguration config = new WifiConfiguration();
    Result result = new Result();
    SystemUtils.saveWifi(context, config, result);
    // assertSame shows the configuration object is passed through to WifiManager.save as is.
    assertSame(config, DeviceWifiManager.saved);
    assertTrue(result.success);
  }

  @Test
  public void listsOneEntryPerStorageVolume() {
    // A null volume list must yield an empty result rather than an exception; two volumes give two
    // entries.
    DeviceStorageManager.volumes = null;
    assertTrue(SystemUtils.getVolumeInfos(context).isEmpty());
    DeviceStorageManager.volumes = List.of(
        new VolumeInfo("emulated", VolumeInfo.TYPE_EMULATED, null, null),
        new VolumeInfo("public:1", VolumeInfo.TYPE_PUBLIC, null, null));
    assertEquals(2, SystemUtils.getVolumeInfos(context).size());
  }

  @Test
  public void readsHotspotState() {
    // apEnabled is still at its default of false here.
    assertFalse(SystemUtils.isApEnable(context));
    DeviceWifiManager.apEnabled = true;
    assertTrue(SystemUtils.isApEnable(context));
  }

  // Records only onSuccess; the other WifiConnectListener callbacks keep their inherited
  // behaviour.
  private static class Result extends WifiConnectListener {
    boolean success;

    @Override
    public void onSuccess() {
      success = true;
    }
  }

  /** Keeps the last configuration that the activity manager service was given. */
  @Implements(ActivityManager.class)
  public static class DeviceActivityManager {
    static Configuration configuration;

    @Implementation
    protected static IActivityManager getService() {
      // A dynamic proxy implementing IActivityManager: every call on it runs the lambda below.
      return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
          new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
            if (method.getName().equals("updatePersistentConfigurationWithAttribution")) {
              configuration = (Configuration) args[0];
            }
            // A boolean method gets false, because returning null for a primitive return type
            // throws; every other method gets null.
            return method.getReturnType() == boolean.class ? false : null;
          });
    }
  }

  /** Wi-Fi calls that Robolectric's shadow lacks. */
  @Implements(WifiManager.class)
  public static class DeviceWifiManager extends ShadowWifiManager {
    /**
     * Set by the tests and returned by the matching shadow methods below.
     */
    static String[] macs;
    static WifiConfiguration saved;
    static boolean apEnabled;

    @Implementation
    protected String[] getFactoryMacAddresses() {
      return macs;
    }

    @Implementation
    protected void save(WifiConfiguration config, WifiManager.ActionListener listener) {
      saved = config;
      // Calls onSuccess synchronously, so the listener's result is visible as soon as saveWifi
      // returns.
      listener.onSuccess();
    }

    @Implementation
    protected boolean isWifiApEnabled() {
      return apEnabled;
    }
  }

  // Returns whatever list the test stored, including null.
  @Implements(StorageManager.class)
  public static class DeviceStorageManager extends ShadowStorageManager {
    static List<VolumeInfo> volumes;

    @Implementation
    protected List<VolumeInfo> getVolumes() {
      return volumes;
    }
  }
}
