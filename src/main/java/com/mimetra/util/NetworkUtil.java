package com.mimetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.base.AppStrings;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import core.app.manager.BaseQuizDefaults;
import app.util.DeviceUtils;

public class NetworkUtil {
    private static String logTag = null;
    static {
        if (DebugLog.enabled) {
            logTag = "Utils";
        }
    }

    private static boolean receiversChecked = false;
    private static boolean deviceInfoLoaded = false;

    /** Print device information of current
     * @param context - context
     */
    public static void printDeviceInfo(Context context) {
        if (DebugLog.enabled) {
            // The Bluetooth name is queried again here on each call instead of being read from the
            // cached field.
            DebugLog.info("Utils", "printDeviceInfo, device info, " +
                    "--\n1.MANUFACTURER [" + Build.MANUFACTURER +
                    "] 2.BRAND [" + Build.BRAND +
                    "] 3.bluetooth_name [" + NetworkUtil.queryBluetoothName(context) +
                    "] 4.DEVICE [" + Build.DEVICE +
                    "]\n5.Model [" + Build.MODEL +
                    "] 6.BOARD [" + Build.BOARD +
                    "] 7.PRODUCT [" + Build.PRODUCT +
                    "] 8.HARDWARE [" + Build.HARDWARE +
                    "]\n9.SDK_INT [" + Build.VERSION.SDK_INT +
                    "] 10.HOST [" + Build.HOST +
                    "] 11.DISPLAY [" + Build.DISPLAY +
                    "] "
            );
        }
    }

    /** Format date time of in milliseconds to a string
     * @param timeInMillis - time in milliseconds
     * @return a String
     */
    public static String formatDateTime(long timeInMillis) {
        // Uses the default locale and time zone. The long is boxed and formatted as milliseconds
        // since the epoch.
        return DateFormat.getDateTimeInstance().format(timeInMillis);
    }

    /** Format time in milliseconds to a string like 13:08:26
     * @param timeInMillis - time in milliseconds
     * @return a string like 13:08:26
     */
    public static String formatTime(long timeInMillis) {
        return DateFormat.getTimeInstance().format(timeInMillis);
    }

    /** Format duration fo type long to string
     * @param duration - duration in milliseconds
     * @return the string format of duration
     */
    public static String formatDuration(long duration) {
        String strDuration;
        // Integer division truncates. For example 125500 ms gives 125 s, which prints "2 minutes &
        // 5 seconds (125500ms)".
        long seconds = duration / 1000;	// convert milliseconds to seconds

        strDuration = seconds / 60 + " minutes & " +
                seconds % 60 + " seconds (" + duration + "ms)";

        return strDuration;
    }

    /** Check if an app is installed in system
     * @param context - context
     * @param appPkg - package of app
     * @return true if installed, false for otherwise
     */
    public static boolean isAppInstalled(Context context, String appPkg) {
        // A null or empty package name returns false without querying the package manager.
        if (appPkg == null || appPkg.equalsIgnoreCase("")) {
            return false;
        }

        boolean installed;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appPkg, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        if (DebugLog.enabled) {
            DebugLog.debug("Utils", "checkAppInstalled, app [" + appPkg + "], installed [" + installed + "]");
        }

        return installed;
    }

    /** Tries to load every Receiver class declared for this app and logs the ones that cannot be found.
     * @param context - context
     */
    private static void checkReceivers(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (pi != null) {
                ActivityInfo[] broadcastReceivers = pi.receivers;
                boolean isReceiverDefined = (broadcastReceivers != null);
                if (isReceiverDefined) {
                    for (ActivityInfo ai : broadcastReceivers) {
                        String receiverName = ai.name;

                        if (DebugLog.enabled) {
                            DebugLog.debug(NetworkUtil.logTag, "Receiver name - " + receiverName + ", " + ai.packageName);
                        }

                        try {
                            // Loading the class by name shows whether each declared receiver is
                            // present in this build. A failure is only logged and shown; the loop
                            // goes on with the next receiver.
                            Class.forName(receiverName);
                        } catch(ClassNotFoundException e2) {
                            DebugLog.error(logTag, "ClassNotFound - " + e2.getMessage());
                            e2.printStackTrace();

                            if (DebugLog.enabled) {
                                DebugLog.showMessage(context, logTag, e2.getMessage());
                            }
                        }
                    } // for

                    // Returning here means the "no Receiver" line below is logged only when the
                    // package info or its receiver list is null.
                    return;
                }
            }

            DebugLog.debug(logTag, "There's no Receiver on this app");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DebugLog.warn(logTag, e.getMessage());
        }
    }

    /** Get data in upper case
     * @param list - list of strings
     * @return a list of strings in upper case
     */
    public static ArrayList<String> toUpperCaseList(ArrayList<String> list) {
        // A null list or a null element throws NullPointerException. Upper-casing uses the default
        // locale.
        ArrayList<String> ret = new ArrayList<String>(list.size());

        for (String s : list) {
            ret.add(s.toUpperCase());
        }

        return ret;
    }

    /** Download a file into the given output stream, which is closed afterwards.
     * The runnable is only run when the download succeeded.
     * @param fileName - file name
     * @param fileUrl - file URL
     * @param fileOutputStream - file output stream
     * @param fileDownloadedRunnable - run after a successful download, may be null
     */
    public static void downloadFile(String fileName, String fileUrl, FileOutputStream fileOutputStream,
                                    Runnable fileDownloadedRunnable) {
        if (DebugLog.enabled) {
            DebugLog.debug(NetworkUtil.logTag, "downloadFile... fileName [" + fileName + "]");
        }

        InputStream input = null;
        long startTime = System.currentTimeMillis();
        boolean downloaded = false;
        try {
            // URL
            URL url = new URL(fileUrl);

            // connection
            URLConnection connection = url.openConnection();
            connection.connect();

            // input stream
            input = new BufferedInputStream(url.openStream(), 8192);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
            }

            downloaded = true;
        } catch (ConnectException e) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch ConnectException, " + e.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            e.printStackTrace();

        } catch (MalformedURLException e2) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch MalformedURLException, " + e2.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            e2.printStackTrace();

        } catch (IOException e3) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch IOException, " + e3.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            e3.printStackTrace();

        } catch (Throwable t) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch Throwable, " + t.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            t.printStackTrace();

        } finally {
            // The caller's output stream is closed on every path, success or failure, so it must
            // not be reused after this call.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!downloaded && DebugLog.enabled) {
                DebugLog.debug(NetworkUtil.logTag, "file [" + fileName + "] downloaded failed.");
            }
        }

        // The runnable runs outside the try block, so anything it throws reaches the caller
        // instead of being logged here.
        if (!downloaded) {
            return;
        }

        if (DebugLog.enabled) {
            DebugLog.debug(NetworkUtil.logTag, "file [" + fileName + "] has been downloaded.");
        }

        if (fileDownloadedRunnable != null) {
            fileDownloadedRunnable.run();
        }
    }

    /** Download a file and return its content as a UTF-8 string
     * @param fileUrl - file URL
     * @return In success download, string of file content. In fail download, null.
     */
    public static String downloadFileAsString(String fileUrl) {
        if (DebugLog.enabled) {
            DebugLog.debug(NetworkUtil.logTag, "downloadFileAsString... fileUrl [" + fileUrl + "]");
        }

        InputStream input = null;
        Reader reader = null;
        long startTime = System.currentTimeMillis();
        boolean downloaded = false;

        try {
            // URL
            URL url = new URL(fileUrl);

            // connection
            URLConnection connection = url.openConnection();
            connection.connect();

            // input stream
            input = new BufferedInputStream(url.openStream(), 8192);

            char[] buf = new char[1024];
            StringBuilder builder = new StringBuilder();
            reader = new InputStreamReader(input, "UTF-8");

            int n;
            // Reader.read returns -1 at end of stream, which ends the loop. An empty file gives ""
            // rather than null.
            while ((n = reader.read(buf, 0, buf.length)) > 0) {
                builder.append(buf, 0, n);
            }

            downloaded = true;
            String content = builder.toString();

            // once succeed, return the file content
            return content;

            // if download failed, go without return, that will make it return null
        } catch(ConnectException e) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch ConnectException, " + e.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            e.printStackTrace();

        } catch (MalformedURLException e2) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch MalformedURLException, " + e2.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            e2.printStackTrace();

        } catch (IOException e3) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch IOException, " + e3.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            e3.printStackTrace();

        } catch (Throwable t) {
            long timeNeed = System.currentTimeMillis() - startTime;
            DebugLog.error(logTag, "downloadFile(), catch Throwable, " + t.getLocalizedMessage()
                    + ", " + timeNeed + " time passed.");
            t.printStackTrace();

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (input != null) {
                    input.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (DebugLog.enabled) {
                if (downloaded) {
                    DebugLog.debug(NetworkUtil.logTag, "file [" + fileUrl + "] downloaded successfully.");
                } else {
                    DebugLog.debug(NetworkUtil.logTag, "file [" + fileUrl + "] downloaded failed.");
                }
            }
        }

        // Reached only after an exception was caught and logged, so null always means the download
        // failed.
        return null;
    }

    private static String bluetoothName = null;
    private static String manufacturer = null;
    private static String brand = null;
    private static String device = null;
    /**
     * Returns null until initDeviceInfo has run.
     */
    public static String getDevice() {
        return device;
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    /** Generate subject of feedback email
     *
     * @param context - The context
     * @param prefixString - name placed after "Feedback on"
     * @return The mail title
     */
    public static String getFeedbackSubject(Context context, String prefixString) {
        initDeviceInfo(context);
        return "Feedback on " + prefixString + " (" +
                getAdjustedVersionCode(context) + ") - " +
                "[GP, " + getDevice() + ", " + getSdkInt(context) + "]";
    }

    /**
     * Both prefixes end where the package name goes, so callers append it directly.
     */
    static String getMarketUrlPrefix(Context context) {
        if(AdSettings2.getInstance(context).useAmazonStore) {		// using amazon market
            return "http://www.amazon.com/gp/mas/dl/android?p=";
        } else {
            return "market://details?id=";
        }
    }

    public static String getBluetoothName() {
        return bluetoothName;
    }

    private static int sdkInt = 0;
    public static int getSdkInt(Context context) {
        // Loads the device info on first use, so this getter never returns the initial 0.
        if (!NetworkUtil.deviceInfoLoaded) {
            NetworkUtil.initDeviceInfo(context);
        }

        return sdkInt;
    }

    // used to store font, keyed by asset path
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    public static Typeface loadTypeface(Context context, String typefacePath) {
        if(!typefaceCache.containsKey(typefacePath)) {
            if (DebugLog.enabled) {
                DebugLog.debug("Utils", "Font, Typeface [" + typefacePath + "] is NOT in cache. Load it now.");
            }

            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), typefacePath);

                // Only successful loads are cached. After a failure, Typeface.DEFAULT is returned
                // and every later call tries the asset again.
                typefaceCache.put(typefacePath, tf);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.showMessage(context, "Utils", e.getLocalizedMessage());

                // default values
                tf = Typeface.DEFAULT;
            }

            return tf;

        } else {
            if (DebugLog.enabled) {
                DebugLog.debug("Utils", "Font, Typeface [" + typefacePath + "] already loaded in cache.");
            }

            return typefaceCache.get(typefacePath);
        }
    }

    /**
     * @param context - The context
     * @return device name
     */
    public static String queryBluetoothName(Context context) {
        // Up to API 31 the name is read from the Secure "bluetooth_name" setting, and on later
        // levels from the Global "device_name" setting. Either lookup returns null when the
        // setting is absent.
        if(Build.VERSION.SDK_INT <= 31) {
            // use android.provider.Settings.Secure
            return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
        } else {
            // use android.provider.Settings.Global
            return Settings.Global.getString(context.getContentResolver(), "device_name");
        }
    }

    private static int cachedVersionCode = -100;
    /** get version code of the current app.
     * @param context - The context
     * @return current version code
     */
    public static int getVersionCode(Context context) {
        // -100 marks "not loaded". When the package lookup throws, the field stays -100 and the
        // lookup is repeated on every call.
        if(cachedVersionCode == -100) {
            try {
                cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return cachedVersionCode;
    }

    private static int adjustedVersionCode = -100;
    public static int getAdjustedVersionCode(Context context) {
        // -100 marks "not computed yet". If getVersionCode fails it also returns -100, so the
        // adjustment is attempted again on the next call.
        if(adjustedVersionCode == -100) {
            adjustedVersionCode = getVersionCode(context);
            // 900000 must be tested before 90000. For example 900123 becomes 123, while testing
            // 90000 first would give 810123. 90045 becomes 45, and values up to 90000 are
            // unchanged.
            if(adjustedVersionCode > 900000) {
                adjustedVersionCode -= 900000;
            } else if(adjustedVersionCode > 90000) {
                adjustedVersionCode -= 90000;
            }
        }

        return adjustedVersionCode;
    }

    /**
     * @param context - The context
     * @return The url prefix of web store
     */
    static String getWebStoreUrlPrefix(Context context) {
        if(AdSettings2.getInstance(context).useAmazonStore) {		// using amazon market
            return "http://www.amazon.com/gp/mas/dl/android?p=";
        } else {
            return "https://play.google.com/store/apps/details?id=";
        }
    }

    /**
     * Open store page on Google Play
     *
     * @param activity - The activity
     */
    public static void openStorePage(Activity activity) {
        // Falls back to the default store URL when the ad manager has none configured.
        String url = AdManager.getInstance(activity.getApplicationContext()).getStoreUrl();
        if(url == null) {
            url = DeviceUtils.getStoreUrl(activity);
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(i);
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
            DebugLog.error("Utils", e.getLocalizedMessage());

            Toast.makeText(activity, AppStrings.storeNotFound, Toast.LENGTH_LONG).show();
        }
    }

    // for below getHasInternet()
    private static long lastInternetCheckTime = 0L;
    private static volatile boolean checkingNetworkState = false;
    private static int internetState = 0;	// 0, unknown, 1 - has internet. 2 - no internet.
    public static boolean hasInternet(final Context context) {
        // A new check is scheduled only when none is running and either no result exists yet or
        // the last one is at least 10 s (10 * 1000 ms) old. Otherwise the cached state is returned
        // as is.
        if(checkingNetworkState || (internetState != 0 && System.currentTimeMillis() - lastInternetCheckTime < 10 * 1000)) {
            // a check is running or the last result is recent enough
        } else {
            // The check runs on the thread pool and this method does not wait for it. The value
            // returned below is whatever state was recorded before this call.
            checkingNetworkState = true;
            TaskRunner.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // used for internet connection testing
                        final ConnectivityManager connMgr = (ConnectivityManager)
                                context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

                        if (activeInfo != null && activeInfo.isConnected()) {
                            internetState = 1;
                        } else {
                            internetState = 2;
                        }

                        lastInternetCheckTime = System.currentTimeMillis();
                        checkingNetworkState = false;

                    } catch (SecurityException e) {
                        e.printStackTrace();
                        DebugLog.error(logTag, e.getLocalizedMessage());

                        // On SecurityException the state and the check time are left unchanged, so
                        // the next call schedules a fresh check.
                        checkingNetworkState = false;
                    }
                }
            }, 0, TimeUnit.SECONDS, "Utils.hasInternet");	// no delay
        }

        // An unknown state (0) counts as connected, so the first call, and any call before a check
        // has finished, returns true. The real answer only shows up on a later call.
        final boolean isHasInternet = internetState == 0 || internetState == 1;

        if(DebugLog.enabled) {
            DebugLog.debug(logTag, "hasInternet - " + isHasInternet
                    + ", mHasInternet [" + internetState + "]"
                    + ", pass mLastCheckInternetStateTime [" + (System.currentTimeMillis() - lastInternetCheckTime) + "]"
                    + ", passed [" + (System.currentTimeMillis() - lastInternetCheckTime >= 10 * 1000) + "]"
                    + ", TimeGap [" + 10 * 1000 + "]"
                    + ", mIsCheckingNetworkState [" + checkingNetworkState + "]"
            );
        }

        return isHasInternet;
    }

    // ##################### Various states of current system, starts ########################//

    /** Check whether there's any Receiver class declared for this app that cannot be found
     * @param context - context
     * @param options - not used
     * @Throws java.lang.IllegalStateException if the check fails with an exception
     */
    public static void initReceivers(Context context, BaseQuizDefaults options) {
        if(receiversChecked) { return; }

        // checkReceivers handles NameNotFoundException and ClassNotFoundException itself, so only
        // other runtime exceptions get here. They are rethrown with the message only, and the
        // cause is dropped.
        try {
            checkReceivers(context);

            // Set only after a check completes without throwing, so a failed check is run again on
            // the next call.
            receiversChecked = true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error(logTag, e.getMessage());

            throw new IllegalStateException(e.getMessage());
        }
    }

    public static void initDeviceInfo(Context context) {
        // Device fields are read once per process. Until this runs, getDevice, getManufacturer and
        // getBluetoothName return null and sdkInt stays 0.
        if(deviceInfoLoaded) {
            return;
        }

        // Get bluetooth name
        bluetoothName = queryBluetoothName(context);

        manufacturer = Build.MANUFACTURER;
        brand = Build.BRAND;
        device = Build.DEVICE;

        sdkInt = Build.VERSION.SDK_INT;

        NetworkUtil.deviceInfoLoaded = true;
    }

    // ##################### Various states of current system, ends ########################//

    public static void preloadTypefaces(Context context, String[] typefaceFiles) {
        // A null array loads nothing. Each entry goes through the cache, so repeated paths are
        // loaded only once.
        if(typefaceFiles != null) {
            for(String typefaceFile : typefaceFiles) {
                NetworkUtil.loadTypeface(context, typefaceFile);
            }
        }
    }

    /* Feature state */
    /** Selected SDK version is not less than the specified level
     * @param selectedSdkVersionCode - selected SDK version code
     * @return True for not less, false for less
     */
    public static boolean isSdkAtLeast(int selectedSdkVersionCode) {
        return Build.VERSION.SDK_INT >= selectedSdkVersionCode;
    }

    /** Check if a feature is enabled
     * @return true
     */
    public static boolean isFeatureEnabled() {
        return true;
    }
}
