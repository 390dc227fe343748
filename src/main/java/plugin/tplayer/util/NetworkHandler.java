/*
 * Brings up a mobile data connection on Android by choosing an APN name, finding or inserting a
 * matching row in the telephony APN table, making it the preferred APN and asking
 * ConnectivityManager to start the mobile feature. netConnect is the entry point: it detects the
 * OMS platform, registers a data-state receiver once, then either runs connectForAndroid at once
 * or starts ConnectThread, which retries through NetworkInfo methods reached only by reflection.
 * The apnType field drives every match, while isConnected, connName and the static cmwapFlag are
 * shared between the caller, the receiver and the worker thread. close should follow netConnect so
 * the receiver is unregistered. Static helpers pull the host out of a URL to decide whether DNS is
 * needed and resolve names with retries.
 */
package plugin.tplayer.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mdm.plugin.util.common.LogUtil;

public class NetworkHandler extends Thread {
    final public static String TAG = "NetworkHandler";
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");

    /**
     * Host part of the last URL given to isNeedDNS; static, so the most recent call from any
     * instance wins.
     */
    private static String address = null;
    /**
     * Static and shared by all instances; written by netConnect, resetApn and ConnectThread from
     * whether the APN is cmwap or its type contains "wap".
     */
    public static boolean cmwapFlag = false;
    /**
     * When non-null, replaces apnType at the start of the OMS connect path.
     */
    public static String defaultApn = null;
    /**
     * Interface name of the network matched on the OMS path; reset to null at the start of
     * getNetworkInfo and getSucceedConnection.
     */
    public String connName = null;
    /**
     * Set by netConnect; selects the OMS path and stops the receiver from reacting to broadcasts.
     */
    public boolean isOMS = false;
    /**
     * Shared by netConnect, getNetworkInfo, the receiver and ConnectThread; the worker loop runs
     * until it turns true.
     */
    public boolean isConnected = false;


    /**
     * APN name to connect with, or "WIFI" after getDefaultApnType sees Wi-Fi connected; compared
     * case-insensitively with each network's extra info.
     */
    private String apnType = null;
    private ConnectivityBroadcastReceiver mReceiver = null;
    ContentResolver resolver = null;
    ConnectivityManager connectivity = null;
    TelephonyManager telephonyManager = null;
    Context activityInstance = null;
    /**
     * Holds whether getNetworkInfo found a usable connection when connectForAndroid last ran.
     */
    public boolean sleepFlag = false;

    ConnectThread ct = null;

    /**
     * apnType must be non-null because equals is called on it; "default" is replaced at once by a
     * name derived from Wi-Fi state or the operator code.
     */
    public NetworkHandler(final Context instance, final String apnType) {
        activityInstance = instance;
        resolver = activityInstance.getContentResolver();
        connectivity = (ConnectivityManager) activityInstance.getSystemService(activityInstance.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) activityInstance.getSystemService(activityInstance.TELEPHONY_SERVICE);
        this.apnType = apnType;
        LogUtil.i("netinfo", "NetworkHandler apnType:" + apnType);
        if (apnType.equals("default")) {
            getDefaultApnType();
        }
        LogUtil.i("netinfo", "mcc+mnc:" + telephonyManager.getNetworkOperator());
        LogUtil.i("netinfo", "getSimOperator" + telephonyManager.getSimOperator());

    }

    public String getApnType() {
        return this.apnType;
    }

    public void setApnType(String apnType) {
        this.apnType = apnType;
    }

    /**
     * With Wi-Fi connected the type becomes "WIFI"; otherwise, only while it is still "default",
     * the network operator string is split after three characters into mcc and mnc and mapped to
     * "cmnet", "3gnet" or "ctnet". An operator shorter than five characters, another mcc or an
     * unlisted mnc leaves "default" in place. For "46001" the split gives mcc "460" and mnc "01",
     * which yields "3gnet".
     */
    public String getDefaultApnType() {
        NetworkInfo.State wifi = connectivity.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        if (wifi == NetworkInfo.State.CONNECTED) {
            this.apnType = "WIFI";
        } else {
            if (apnType.equals("default")) {
                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator != null && networkOperator.length() >= 5) {
                    String mcc = networkOperator.substring(0, 3);
                    String mnc = networkOperator.substring(3);
                    if (mcc.equals("460")) {
                        if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
                            apnType = "cmnet";
                        } else if (mnc.equals("01") || mnc.equals("06")) {
                            apnType = "3gnet";

                        } else if (mnc.equals("03") || mnc.equals("05")) {
                            apnType = "ctnet";
                        }
                    }
                }
            }

        }
        LogUtil.i("netinfo", "getDefaultApnType:" + apnType);
        return this.apnType;
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED, without looking
     * at which APN is in use.
     */
    public boolean checkNetworkInfo() {
        NetworkInfo.State mobile = connectivity.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = connectivity.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (mobile == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (wifi == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns the apn column of the preferred APN row, or null when no row exists.
     */
    public String getCurrentApnInUse() {
        // Current APN
        Cursor cursor1 = resolver.query(PREFERRED_APN_URI, new String[]{"_id", "apn", "type"}, null, null, null);
        // A null cursor and an empty result both give null, so callers treat "unknown" and "no
        // preferred APN" alike.
        if (cursor1 == null) return null;
        cursor1.moveToFirst();
        if (cursor1.isAfterLast()) {
            cursor1.close();
            return null;
        }

        long id = cursor1.getLong(0);
        String apn = cursor1.getString(1);
        String type = cursor1.getString(2);
        cursor1.close();
        LogUtil.i("netinfo", "CurrentApn: _id=" + id + " apn=" + apn + " type=" + type);
        return apn;
    }

    /**
     * Scans every APN row and returns the _id of the first one whose apn equals targetApn ignoring
     * case and whose mcc and mnc equal the SIM's, or -1 when none match or the query gives no
     * cursor. A cmwap row also needs the expected proxy, port "80" and a type containing
     * "default"; other APN names need no such check.
     */
    public int searchApn(String targetApn) {
        Cursor cursor = resolver.query(APN_TABLE_URI, new String[]{
                "_id", "apn", "type", "name", "proxy", "port", "mcc", "mnc"
        }, null, null, null);
        if (cursor == null) return -1;
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String apn = cursor.getString(1);
            // Null columns become the text "null" so the string comparisons below cannot throw.
            if (apn == null) {
                apn = "null";
            }
            String type = cursor.getString(2);
            if (type == null) {
                type = "null";
            }
            String name = cursor.getString(3);
            if (name == null) {
                name = "null";
            }
            String proxy = cursor.getString(4);
            if (proxy == null) {
                proxy = "null";
            }

            String port = cursor.getString(5);
            if (port == null) {
                port = "null";
            }
            String mcc = cursor.getString(6);
            if (mcc == null) {
                mcc = "null";
            }
            String mnc = cursor.getString(7);
            if (mnc == null) {
                mnc = "null";
            }

            // Fallback used when there is no SIM operator (null, or empty with no SIM ready).
            String phonemcc = "460";
            String phonemnc = "00";
            // The SIM operator is read again for each row and split like in InsertAPN, so rows are
            // compared against the same mcc and mnc the insert path would write.
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && simOperator.length() >= 5) {
                phonemcc = simOperator.substring(0, 3);
                phonemnc = simOperator.substring(3);
            }

            LogUtil.i("searchApn---->", "id:" + id + ",name:" + name + ",apn:" + apn + ",type:" + type
                    + ",mcc:" + mcc + ",mnc:" + mnc);

            // Advancing here, before the match test, means a row that fails the test still moves
            // the loop on.
            cursor.moveToNext();

            if (apn.equalsIgnoreCase(targetApn) && mcc.equals(phonemcc) && mnc.equals(phonemnc)) {
                if (!apn.equalsIgnoreCase("cmwap") || (proxy.equals("10.0.0.172") && port.equals("80") && type.indexOf("default") != -1)) {
                    LogUtil.i("searchApn as targetApn:", "id:" + id + ",name:" + name + ",apn:" + apn + ",type:" + type);
                    cursor.close();
                    return id;
                }
                LogUtil.i("netinfo", "type:" + type + ", indexOf:" + "default".indexOf(type));
            }
        }
        cursor.close();
        return -1;
    }

    /**
     * Inserts a row marked current under the SIM's mcc and mnc; numeric is their concatenation,
     * for example "460" + "00" gives "46000". Returns the new _id, or -1 when the insert returns
     * null or a provider call fails.
     */
    public int InsertAPN(String name, String apn_addr) {
        // The cmwap row gets a proxy, port and "default,wap" type so that searchApn's extra cmwap
        // test finds it later; other names get "default,internet".
        LogUtil.i("netinfo", "insertAPN");
        int id = -1;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", name);
        contentvalues.put("apn", apn_addr);
        contentvalues.put("current", 1);

        if (apn_addr.equals("cmwap")) {
            contentvalues.put("proxy", "10.0.0.172");
            contentvalues.put("port", "80");
            contentvalues.put("type", "default,wap");
        } else {
            contentvalues.put("type", "default,internet");
        }

        String mcc = "460";
        String mnc = "00";
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator != null && simOperator.length() >= 5) {
            mcc = simOperator.substring(0, 3);
            mnc = simOperator.substring(3);
        }
        String numeric = mcc + mnc;

        contentvalues.put("numeric", numeric);
        contentvalues.put("mcc", mcc);
        contentvalues.put("mnc", mnc);

        Cursor c = null;
        try {
            // The new row is read back through its returned URI to get its _id; a failing insert
            // or query is caught and logged, leaving id at -1.
            Uri newRow = resolver.insert(APN_TABLE_URI, contentvalues);
            if (newRow != null) {
                c = resolver.query(newRow, null, null, null, null);
                int idindex = c.getColumnIndex("_id");
                c.moveToFirst();
                id = c.getShort(idindex);
            }
        } catch (RuntimeException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        // The cursor is closed here, outside the try, so it is released whether or not reading the
        // id threw.
        if (c != null) {
            c.close();
        }
        return id;
    }

    /**
     * Writes apn_id to the preferred-APN URI, then reads it back only to log it. The result is
     * true when a row matched.
     */
    public boolean setDefaultAPN(int id) {
        LogUtil.i("netinfo", "SetDefaultAPN:" + id);
        boolean res = false;
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        try {
            // The update's row count is not used; success is judged only by whether the follow-up
            // query returns a row with that _id.
            resolver.update(PREFERRED_APN_URI, values, null, null);
            Cursor c = resolver.query(PREFERRED_APN_URI, new String[]{
                    "name", "apn", "type"}, "_id=" + id, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    res = true;
                    String currentName = c.getString(0);
                    String currentApn = c.getString(1);
                    String currentType = c.getString(2);
                    LogUtil.i("netinfo", "Name:" + currentName + " Apn:" + currentApn + " Type:" + currentType);
                }
                c.close();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }

        return res;
    }

    /**
     * Both wrappers return the ConnectivityManager result code unchanged (start gives -1 where the
     * call is no longer supported) and always act on TYPE_MOBILE.
     */
    public int startNetwork(String type) {
        int ret;
        try {
            ret = connectivity.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, type);
        } catch (UnsupportedOperationException e) {
            return -1;
        }
        LogUtil.i("net", "-------------------> connect state = " + ret);
        return ret;
    }

    /**
     * Unlike startNetwork, an UnsupportedOperationException here is not caught and reaches the
     * caller.
     */
    public int stopNetwork(String type) {
        int ret = connectivity.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, type);
        LogUtil.i("net", "-------------------> connect state = " + ret);
        return ret;
    }

    // Check if the phone is online and this app can access the Internet
    public boolean getNetworkInfo() {
        boolean result = false;
        String extraInfoStr;
        NetworkInfo[] netInfos = connectivity.getAllNetworkInfo();
        connName = null;
        for (NetworkInfo netInfo : netInfos) {
            extraInfoStr = netInfo.getExtraInfo();
            LogUtil.i("net", "*****************************************************************");
            LogUtil.i("net", "--0--> connect getTypeName  = " + netInfo.getTypeName());
            LogUtil.i("net", "--0--> connect getType  = " + netInfo.getType());
            LogUtil.i("net", "--0--> connect getSubtypeName  = " + netInfo.getSubtypeName());
            LogUtil.i("net", "--0--> connect getSubtype  = " + netInfo.getSubtype());
            LogUtil.i("net", "--0--> connect getExtraInfo  = " + extraInfoStr);
            LogUtil.i("net", "--0--> connect isAvailable  = " + netInfo.isAvailable());
            LogUtil.i("net", "--0--> connect isConnected  = " + netInfo.isConnected());
            LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + netInfo.isConnectedOrConnecting());

            LogUtil.i("netinfo", "apnType:" + apnType);
            if (!apnType.equalsIgnoreCase("cmwap")
                    && netInfo.getTypeName().equalsIgnoreCase("WIFI")
                    && netInfo.isConnected()) {
                isConnected = true;
                return isConnected;
            } else if (extraInfoStr != null) {
                if (extraInfoStr.equalsIgnoreCase(apnType)
                        && netInfo.isConnected()) {
                    isConnected = true;
                    return isConnected;
                }
            }
        }
        return result;
    }

    /**
     * Returns the name of the first usable connection: "WIFI" for connected Wi-Fi, otherwise a
     * network's extra info. Off OMS any connected network with extra info qualifies; on OMS the
     * network's reflected getApType must equal this object's "wap" or "internet" choice, and
     * connName is set to its interface name. Any reflection failure ends the search and gives
     * null.
     */
    public String getSucceedConnection() {
        String result = null;
        String extraInfoStr;
        NetworkInfo[] netInfos = connectivity.getAllNetworkInfo();
        connName = null;
        if (!this.isOMS) {
            for (NetworkInfo netInfo : netInfos) {
                extraInfoStr = netInfo.getExtraInfo();
                LogUtil.i("net", "*****************************************************************");
                LogUtil.i("net", "--0--> connect getTypeName  = " + netInfo.getTypeName());
                LogUtil.i("net", "--0--> connect getType  = " + netInfo.getType());
                LogUtil.i("net", "--0--> connect getSubtypeName  = " + netInfo.getSubtypeName());
                LogUtil.i("net", "--0--> connect getSubtype  = " + netInfo.getSubtype());
                LogUtil.i("net", "--0--> connect getExtraInfo  = " + extraInfoStr);
                LogUtil.i("net", "--0--> connect isAvailable  = " + netInfo.isAvailable());
                LogUtil.i("net", "--0--> connect isConnected  = " + netInfo.isConnected());
                LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + netInfo.isConnectedOrConnecting());

                if (netInfo.getTypeName().equalsIgnoreCase("WIFI") && netInfo.isConnected()) {
                    return "WIFI";
                } else if (extraInfoStr != null) {
                    if (netInfo.isConnected()) {
                        return extraInfoStr;
                    }
                }
            }
        } else {
            try {
                Class netInfoC = Class.forName("android.net.NetworkInfo");
                Method getApType = netInfoC.getMethod("getApType");
                Method getInterfaceName = netInfoC.getMethod("getInterfaceName");
                for (NetworkInfo netInfo : netInfos) {
                    String ApType = (String) getApType.invoke(netInfo);
                    LogUtil.i("net", "*****************************************************************");
                    LogUtil.i("net", "--0--> connect getApType = " + ApType);
                    LogUtil.i("net", "--0--> connect getTypeName  = " + netInfo.getTypeName());
                    LogUtil.i("net", "--0--> connect getType  = " + netInfo.getType());
                    LogUtil.i("net", "--0--> connect getSubtypeName  = " + netInfo.getSubtypeName());
                    LogUtil.i("net", "--0--> connect getSubtype  = " + netInfo.getSubtype());
                    LogUtil.i("net", "--0--> connect getInterfaceName = " + (String) getInterfaceName.invoke(netInfo));
                    LogUtil.i("net", "--0--> connect getExtraInfo  = " + netInfo.getExtraInfo());
                    LogUtil.i("net", "--0--> connect isAvailable  = " + netInfo.isAvailable());
                    LogUtil.i("net", "--0--> connect isConnected  = " + netInfo.isConnected());
                    LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + netInfo.isConnectedOrConnecting());

                    if (netInfo.getTypeName().equalsIgnoreCase("WIFI") && netInfo.isConnected()) {
                        return "WIFI";
                    } else {
                        if (ApType.equals(getApType())
                                && netInfo.isConnected()) {
                            connName = (String) getInterfaceName.invoke(netInfo);
                            extraInfoStr = netInfo.getExtraInfo();
                            return extraInfoStr;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Only logs each network's details, and only while mobile data is connected; it changes no
     * state.
     */
    private void listActiveNetworkInfo() {
        String extraInfoStr;
        int netConnectCount = 0;
        NetworkInfo.State mobile = connectivity.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState();

        if (mobile == NetworkInfo.State.CONNECTED) {
            NetworkInfo[] netInfos = connectivity.getAllNetworkInfo();
            for (NetworkInfo netInfo : netInfos) {
                extraInfoStr = netInfo.getExtraInfo();
                LogUtil.i("netinfo", "**************************************");
                LogUtil.i("netinfo", "--0--> connect getTypeName  = " + netInfo.getTypeName());
                LogUtil.i("netinfo", "--0--> connect getType  = " + netInfo.getType());
                LogUtil.i("netinfo", "--0--> connect getSubtypeName  = " + netInfo.getSubtypeName());
                LogUtil.i("netinfo", "--0--> connect getSubtype  = " + netInfo.getSubtype());
                LogUtil.i("netinfo", "--0--> connect getExtraInfo  = " + extraInfoStr);
                LogUtil.i("netinfo", "--0--> connect isAvailable  = " + netInfo.isAvailable());
                LogUtil.i("netinfo", "--0--> connect isConnected  = " + netInfo.isConnected());
                LogUtil.i("netinfo", "--0--> connect isConnectedOrConnecting  = " + netInfo.isConnectedOrConnecting());
                if (netInfo.isConnected()) {
                    netConnectCount++;
                }
            }
        }
    }

    /**
     * Order matters: isConnected is cleared first so the checks that follow start fresh, the
     * receiver is registered only once per handler until close, and cmwapFlag is set last from
     * apnType, after connectForOMS may have replaced it with defaultApn. On OMS the connection
     * continues on ConnectThread after this returns.
     */
    public void netConnect() {
        isConnected = false;

        isOMS = isOMS();
        LogUtil.i("netinfo", "isOMS:" + isOMS);

        //reg receiver
        if (null == mReceiver) {
            mReceiver = new ConnectivityBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ANY_DATA_STATE");
            try {
                this.activityInstance.registerReceiver(mReceiver, filter);
            } catch (Exception e) {
                LogUtil.e("netinfo", "registerReceiver error:" + e.toString());
            }
        }

        if (isOMS) {
            connectForOMS();
        } else {
            connectForAndroid();
        }

        if (apnType.equalsIgnoreCase("cmwap")) {
            this.cmwapFlag = true;
        } else {
            this.cmwapFlag = false;
        }
    }

    /**
     * The current APN is read only for logging; the actual work is done by the background thread,
     * so this returns at once.
     */
    private void connectForOMS() {
        listActiveNetworkInfo();

        String currentApn = getCurrentApnInUse();
        if (currentApn != null) {
            LogUtil.i("netinfo", "currentApn:" + currentApn);
        }

        if (NetworkHandler.defaultApn != null) {
            apnType = NetworkHandler.defaultApn;
        }

        ct = new ConnectThread();
        ct.start();
    }

    /**
     * Does nothing more when a matching connection is already up. Otherwise it finds the APN row,
     * inserts one when needed, makes it preferred and starts the mobile feature with "*". The
     * receiver calls this again whenever a different APN reports CONNECTED.
     */
    private void connectForAndroid() {
        sleepFlag = getNetworkInfo();
        LogUtil.i("netinfo", "isConnected:" + isConnected);
        if (!isConnected) {
            String currentApn = getCurrentApnInUse();
            int _id = searchApn(apnType);

            // An APN is inserted only when the current APN differs and no matching row exists. With
            // no row found or inserted, the preferred APN is left as it is.
            if (
                    (currentApn == null || !currentApn.equalsIgnoreCase(apnType)) && _id == -1) {
                if (apnType.equalsIgnoreCase("cmwap")) {
                    _id = InsertAPN("CMWAP", apnType);
                } else {
                    _id = InsertAPN("CMNET", apnType);
                }
            }

            if (_id != -1) {
                setDefaultAPN(_id);
            }

            startNetwork("*");
        }
    }

    /**
     * Retries up to Max times, one second apart, so with 50 it gives up after about 50 seconds.
     * Each round asks for the "wap" or "internet" feature and scans the networks; it also stops
     * early when isConnected is set from elsewhere.
     */
    private class ConnectThread extends Thread {
        int count = 0;
        int Max = 50;

        @Override
        public void run() {
            String interfaceName = null;
            String ApType = null;
            while (!isConnected) {
                if (count < Max) {
                    startNetwork(getApType());
                    NetworkInfo[] netInfos = connectivity.getAllNetworkInfo();
                    try {
                        Class netInfoC = Class.forName("android.net.NetworkInfo");
                        Method getApType = netInfoC.getMethod("getApType");
                        Method getInterfaceName = netInfoC.getMethod("getInterfaceName");

                        for (NetworkInfo netInfo : netInfos) {
                            ApType = (String) getApType.invoke(netInfo);
                            interfaceName = (String) getInterfaceName.invoke(netInfo);
                            LogUtil.i("net", "*****************************************************************");
                            LogUtil.i("net", "--0--> connect getApType = " + ApType);
                            LogUtil.i("net", "--0--> connect getTypeName  = " + netInfo.getTypeName());
                            LogUtil.i("net", "--0--> connect getType  = " + netInfo.getType());
                            LogUtil.i("net", "--0--> connect getSubtypeName  = " + netInfo.getSubtypeName());
                            LogUtil.i("net", "--0--> connect getSubtype  = " + netInfo.getSubtype());
                            LogUtil.i("net", "--0--> connect getInterfaceName = " + interfaceName);
                            LogUtil.i("net", "--0--> connect getExtraInfo  = " + netInfo.getExtraInfo());
                            LogUtil.i("net", "--0--> connect isAvailable  = " + netInfo.isAvailable());
                            LogUtil.i("net", "--0--> connect isConnected  = " + netInfo.isConnected());
                            LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + netInfo.isConnectedOrConnecting());

                            if (ApType.equals(getApType()) && netInfo.isConnected()) {
                                connName = (String) getInterfaceName.invoke(netInfo);
                                // On a match, Socket.setInterface is looked up by reflection and
                                // called statically with the interface name; if the method is
                                // missing, the exception is swallowed below and the round counts
                                // as a failure.
                                Class<?> socketClass = Class.forName("java.net.Socket");
                                Method setInterface;
                                setInterface = socketClass.getMethod("setInterface", String.class);
                                LogUtil.i("net", "connName:" + connName);
                                if (setInterface != null) {
                                    setInterface.invoke(null, connName);
                                }

                                isConnected = true;
                                // cmwapFlag follows the matched network's reflected type rather
                                // than apnType, so it can differ from what netConnect set earlier.
                                if (ApType.indexOf("wap") != -1) {
                                    cmwapFlag = true;
                                } else {
                                    cmwapFlag = false;
                                }
                                return;
                            }
                        }
                    } catch (Exception ignored) {

                    }
                    count++;
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i("net", "------------------->Stop connect network!!");
                    break;
                }
            }
        }
    }

    /**
     * Maps apnType to the feature name used on the OMS path: any name containing "wap", such as
     * "cmwap", gives "wap" and every other name gives "internet".
     */
    private String getApType() {
        String result;
        if (apnType.equalsIgnoreCase("cmwap") || apnType.indexOf("wap") != -1) {
            result = "wap";
        } else {
            result = "internet";
        }
        return result;
    }

    /**
     * Two independent probes: a nested class of android.provider.Settings whose name contains
     * "Data_connection", and the presence of oms.dcm.DataConnectivityConstants. Either one found
     * gives true; failures of either lookup count as not found.
     */
    public static boolean isOMS() {
        boolean omsver1 = false;
        boolean omsver5 = false;
        Class setting;

        try {
            setting = Class.forName("android.provider.Settings");
            Class[] dclass = setting.getClasses();
            Class singleC;
            if (dclass != null) {
                for (int i = 0; i < dclass.length; i++) {
                    singleC = dclass[i];
                    if (singleC.getName().indexOf("Data_connection") != -1) {
                        omsver1 = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setting = Class.forName("oms.dcm.DataConnectivityConstants");
            if (setting != null) {
                omsver5 = true;
                omsver1 = false;
            }
        } catch (Exception ignored) {
        }
        return omsver5 || omsver1;
    }

    public static boolean isNeedDNS(String url) {
        String regularExpression = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
        int signStart = url.indexOf("://") + 3;
        String temp = url.substring(signStart);
        int signEnd = temp.indexOf("/");
        if (signEnd != -1) {
            temp = temp.substring(0, signEnd);
        }
        int signPort = temp.indexOf(":");
        if (signPort != -1) {
            temp = temp.substring(0, signPort);
        }

        // The host is stored before the test so getAddressName returns it whatever the result.
        setAddressName(temp);
        try {
            Pattern p = Pattern.compile(regularExpression);
            Matcher m = p.matcher(address);
            if (m.find()) {
                LogUtil.i("netinfo", "isNeedDNS: false");
                return false;
            }
        } catch (Exception e) {
            LogUtil.e("netinfo", e.toString());
        }
        LogUtil.i("netinfo", "isNeedDNS: true");
        return true;
    }

    private static void setAddressName(String name) {
        LogUtil.i("netinfo", "address:" + name);
        address = name;
    }

    public static String getAddressName() {
        return address;
    }

    /**
     * Makes up to frequency attempts, sleeping 500 ms after each UnknownHostException, and returns
     * the first address found; a frequency of zero or all attempts failing gives null.
     */
    public String getIPbyName(String name, int frequency) {
        String str_ip = null;
        for (int i = 0; i < frequency; i++) {
            try {
                str_ip = InetAddress.getByName(name).getHostAddress();
                break;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
        LogUtil.i("netinfo", "Address:" + name + " IP:" + str_ip);
        return str_ip;
    }

    /**
     * Only changes the stored APN name and cmwapFlag; nothing reconnects until netConnect or the
     * receiver runs again.
     */
    public void resetApn(String newApn) {
        LogUtil.i("netinfo", "resetApn to " + newApn);
        this.apnType = newApn;
        if (apnType.equalsIgnoreCase("cmwap")) {
            this.cmwapFlag = true;
        } else {
            this.cmwapFlag = false;
        }
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String INTENT_ACTION = "android.intent.action.ANY_DATA_STATE";

            if (!intent.getAction().equals(INTENT_ACTION)) {
                LogUtil.i("netinfo", "onReceived() called with " + " and " + intent);
            } else {
                String str = intent.getStringExtra("state");
                String apn = intent.getStringExtra("apn");
                LogUtil.i("netinfo", "received state:" + str + " apn:" + apn);

                if (apn != null && str != null && !isOMS) {
                    if (str.equalsIgnoreCase("CONNECTED")) {
                        if (apn.equalsIgnoreCase(apnType)) {
                            isConnected = true;
                        } else {
                            connectForAndroid();
                        }
                    }
                }
            }
        }

    } // BroadcastReceiver

    /**
     * Clearing mReceiver lets a later netConnect register a fresh receiver; calling close twice
     * does nothing the second time.
     */
    public void close() {
        if (mReceiver != null) {
            try {
                this.activityInstance.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                LogUtil.e("netinfo", "unregisterReceiver error:" + e.toString());
            }
            mReceiver = null;
        }
    }
}
