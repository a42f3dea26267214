/*
 * Static helpers that pass calls through to Android system services and framework-internal APIs,
 * covering locales, Bluetooth bonding, telephony identifiers, Wi-Fi and storage volumes. Each
 * method looks up its service from the given Context on every call, and the class holds no state.
 * The Wi-Fi connect and save helpers adapt the asynchronous WifiManager.ActionListener result onto
 * a WifiConnectListener, which may be null.
 */
package com.open.system;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.app.LocalePicker;
import com.open.system.bean.MyLocaleInfo;
import com.open.system.bean.StorageVolumeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemUtils {
  /**
   * Wraps each asset locale from LocalePicker in a MyLocaleInfo holding its Locale and label, in
   * the same order; isInDeveloperMode is passed through unchanged.
   */
  public static List<MyLocaleInfo> getSystemLocaleInfos(Context context,
                                                        boolean isInDeveloperMode) {
    List<LocalePicker.LocaleInfo> list =
      LocalePicker.getAllAssetLocales(context, isInDeveloperMode);
    // Presized to the source count because exactly one entry is added per locale.
    List<MyLocaleInfo> localeInfos = new ArrayList<>(list.size());
    for (LocalePicker.LocaleInfo localeInfo : list) {
      localeInfos.add(new MyLocaleInfo(localeInfo.getLocale(), localeInfo.getLabel()));
    }
    return localeInfos;
  }

  /**
   * Delegates straight to LocalePicker with no check of the locale.
   */
  public static void updateLocale(Locale locale) {
    LocalePicker.updateLocale(locale);
  }

  public static boolean isConnected(BluetoothDevice device) {
    return device.isConnected();
  }

  public static boolean removeBond(BluetoothDevice device) {
    return device.removeBond();
  }

  /**
   * transport goes to BluetoothDevice.createBond unchanged, and the boolean reports whether
   * bonding started, not whether it completed.
   */
  public static boolean createBond(BluetoothDevice device, int transport) {
    return device.createBond(transport);
  }

  /**
   * Uses the default slot; the index overload below asks for a specific slot.
   */
  public static String getIMEI(Context context) {
    TelephonyManager manager = context.getSystemService(TelephonyManager.class);
    return manager.getImei();
  }

  public static String getIMEI(Context context, int index) {
    TelephonyManager manager = context.getSystemService(TelephonyManager.class);
    return manager.getImei(index);
  }

  public static String getDeviceId(Context context) {
    TelephonyManager manager = context.getSystemService(TelephonyManager.class);
    return manager.getDeviceId();
  }

  public static String getDeviceId(Context context, int index) {
    TelephonyManager manager = context.getSystemService(TelephonyManager.class);
    return manager.getDeviceId(index);
  }

  /**
   * WifiManager may report several factory MAC addresses, so an array is returned.
   */
  public static String[] getMAC(Context context) {
    WifiManager wifiManager = context.getSystemService(WifiManager.class);
    return wifiManager.getFactoryMacAddresses();
  }

  /**
   * Despite the name, returns the raw TIME_12_24 string for the user rather than a boolean, so
   * callers interpret it; an unset value comes back as null.
   */
  public static String is24HourFormat(Context context, int userId) {
    return Settings.System.getStringForUser(
      context.getContentResolver(),
      Settings.System.TIME_12_24,
      userId);
  }

  /**
   * The result arrives asynchronously; each callback is forwarded only when a listener was
   * supplied, so null means no result is reported.
   */
  public static void connectWifi(Context context, WifiConfiguration config,
                                 final WifiConnectListener listener) {
    WifiManager wifiManager = context.getSystemService(WifiManager.class);
    wifiManager.connect(config, new WifiManager.ActionListener() {
      @Override
      public void onFailure(int reason) {
        if (listener != null) {
          listener.onFailure(reason);
        }
      }

      @Override
      public void onSuccess() {
        if (listener != null) {
          listener.onSuccess();
        }
      }
    });
  }

  /**
   * Same forwarding, but connects to an already saved network by its networkId.
   */
  public static void connectWifi(Context context,
                                 int networkId,
                                 final WifiConnectListener listener) {
    WifiManager wifiManager = context.getSystemService(WifiManager.class);
    wifiManager.connect(networkId, new WifiManager.ActionListener() {
      @Override
      public void onFailure(int reason) {
        if (listener != null) {
          listener.onFailure(reason);
        }
      }

      @Override
      public void onSuccess() {
        if (listener != null) {
          listener.onSuccess();
        }
      }
    });
  }

  /**
   * Stores the configuration without connecting; the outcome reaches the listener as in
   * connectWifi.
   */
  public static void saveWifi(Context context,
                              WifiConfiguration config,
                              final WifiConnectListener listener) {
    WifiManager wifiManager = context.getSystemService(WifiManager.class);
    wifiManager.save(config, new WifiManager.ActionListener() {
      @Override
      public void onFailure(int reason) {
        if (listener != null) {
          listener.onFailure(reason);
        }
      }

      @Override
      public void onSuccess() {
        if (listener != null) {
          listener.onSuccess();
        }
      }
    });
  }

  /**
   * Adds one StorageVolumeInfo per volume from StorageManager; a null volume list gives an empty
   * list, never null.
   */
  public static List<StorageVolumeInfo> getVolumeInfos(Context context) {
    StorageManager manager = context.getSystemService(StorageManager.class);
    List<VolumeInfo> volumeInfos = manager.getVolumes();
    List<StorageVolumeInfo> infos = new ArrayList<>();
    if (volumeInfos != null) {
      for (VolumeInfo volumeInfo : volumeInfos) {
        infos.add(new StorageVolumeInfo());
      }
    }
    return infos;
  }

  public static boolean isApEnable(Context context) {
    WifiManager wifiManager = context.getSystemService(WifiManager.class);
    return wifiManager.isWifiApEnabled();
  }
}
