/*
 * Classifies the current connection into the NETTYPE constants: Wi-Fi, no network, a named mobile
 * APN at fast or 2G speed, or other. getNetworkType2 does the work and can be called statically
 * with any Context. It asks ConnectivityManager for the active network; for mobile it first rates
 * the speed with isFastMobileNetwork, then reads the preferred APN user from the telephony content
 * provider, and last matches the APN name from the network's extra info. The activity itself runs
 * that check once on creation and logs the elapsed time and the type's name.
 */
package com.brareto.jetli.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/*
 * 判断网络状态
 */

public class NetTypeActivity extends Activity {
    /**
     * Each APN has a fast value and a 2G value two higher, e.g. NETTYPE_CMNET 0x0a and
     * NETTYPE_CMNET_2G 0x0c; NONET, WIFI and OTHER have no speed variant.
     */
    public static final int NETTYPE_NONET = 0x00;  //无网络
    
    public static final int NETTYPE_WIFI = 0x04; //wifi
    
    public static final int NETTYPE_CTWAP = 0x05;	//电信wap
    public static final int NETTYPE_CTNET = 0x06;   //电信net
    public static final int NETTYPE_CTWAP_2G = 0x07; //电信wap 2G
    public static final int NETTYPE_CTNET_2G = 0x08; //电信net 2G 
    
    public static final int NETTYPE_CMWAP = 0x09; //china mobile wap
    public static final int NETTYPE_CMNET = 0x0a; //china mobile net
    public static final int NETTYPE_CMWAP_2G = 0x0b; //cmwap 2G
    public static final int NETTYPE_CMNET_2G = 0x0c; //cmnet 2G
    
    public static final int NETTYPE_CUWAP = 0x0d; //china union  wap
    public static final int NETTYPE_CUNET = 0x0e; //china union  net
    public static final int NETTYPE_CUWAP_2G = 0x0f; //cuwap 2G
    public static final int NETTYPE_CUNET_2G = 0x10; //cunet 2G
    public static final int NETTYPE_OTHER = 0x11; //other
    
    /**
     * Content URI of the preferred APN row, whose user column getNetworkType2 reads.
     */
    public static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The elapsed time covers the provider query, so the log shows how long classification
    	// took.
    	long startTime = System.currentTimeMillis();
    	int type = getNetworkType2(this);
    	Log.i("NetType", "===========elpase:" + (System.currentTimeMillis() - startTime));
    	// Only maps the result to a log line; the activity sets no content view and does nothing
    	// else.
    	switch (type) {
			case NETTYPE_NONET:
				Log.i("NetType" , "================no network");
				break;
			case NETTYPE_WIFI:
				Log.i("NetType" , "================wifi");
				break;
			case NETTYPE_CTWAP:
				Log.i("NetType" , "================ctwap");
				break;
			case NETTYPE_CTNET:
				Log.i("NetType" , "================ctnet");
				break;
			case NETTYPE_CTWAP_2G:
				Log.i("NetType" , "================ctwap_2g");
				break;
			case NETTYPE_CTNET_2G:
				Log.i("NetType" , "================ctnet_2g");
				break;
			case NETTYPE_CMWAP:
				Log.i("NetType" , "================cmwap");
				break;
			case NETTYPE_CMNET:
				Log.i("NetType" , "================cmnet");
				break;
			case NETTYPE_CMWAP_2G:
				Log.i("NetType" , "================cmwap_2g");
				break;
			case NETTYPE_CMNET_2G:
				Log.i("NetType" , "================cmnet_2g");
				break;
			case NETTYPE_CUWAP:
				Log.i("NetType" , "================cuwap");
				break;
			case NETTYPE_CUNET:
				Log.i("NetType" , "================cunet");
				break;
			case NETTYPE_CUWAP_2G:
				Log.i("NetType" , "================cuwap_2g");
				break;
			case NETTYPE_CUNET_2G:
				Log.i("NetType" , "================cunet_2g");
				break;
			case NETTYPE_OTHER:
				Log.i("NetType" , "================other");
				break;
			default:
				break;
    	}

    }

    /*
     * 获取当前网络类型
     * @param ctx
     * @return
     */
    public static int getNetworkType2(Context ctx){
    	// Stays NETTYPE_NONET only when there is no active or available network. Any exception
    	// below, except a refused preferred APN query, yields NETTYPE_OTHER.
    	int netType = NETTYPE_NONET;
    	try{
	        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if (networkInfo == null || !networkInfo.isAvailable()) {
	            // No network
	        	netType = NETTYPE_NONET;
	        } else {
		        // Network type
		        int nType = networkInfo.getType();
		        if (nType == ConnectivityManager.TYPE_WIFI) {
		            netType = NETTYPE_WIFI;
		        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
		            // Speed is read before the carrier checks so each return can pick its fast or
		            // 2G constant.
		            boolean is3G = isFastMobileNetwork(ctx);
		            // A preferred APN user starting with ctwap or ctnet returns at once, before
		            // the APN name is read. A platform that refuses the query to ordinary apps
		            // leaves the APN name alone to decide.
		            Cursor cursor = null;
		            try {
		                cursor = ctx.getContentResolver().query(preferApnUri, null, null, null, null);
		            } catch (SecurityException e) {
		                e.printStackTrace();
		            }
		        	if(cursor!=null) {
		                 // If the cursor has no rows or no user column, the reads below throw and
		                 // the outer catch returns NETTYPE_OTHER.
		                 cursor.moveToFirst();
		                 String user = cursor.getString(cursor.getColumnIndex("user"));
		                 cursor.close();
		                 // Only the prefix counts, so a user that begins with ctwap followed by
		                 // more text still matches ctwap.
		                 if(!TextUtils.isEmpty(user)){
		                     if(user.startsWith("ctwap")){
		                    	 return is3G ? NETTYPE_CTWAP : NETTYPE_CTWAP_2G; 
		                     }
		                     else if(user.startsWith("ctnet")){
		                    	 return is3G ? NETTYPE_CTNET : NETTYPE_CTNET_2G;
		                     }
		                 }
	             	}
	           	    String netmode = networkInfo.getExtraInfo(); // get the apn.
	           	    Log.i("" , "==================netmode:"+netmode);
	           	    if(netmode != null){
		           	    // 通过apn名称判断是否是联通和移动wap 
		                 netmode = netmode.toLowerCase();
		                 // Matching is on the lowercased name, so CMNET and cmnet are treated
		                 // alike; e.g. cmnet on an LTE link returns NETTYPE_CMNET, and on EDGE
		                 // NETTYPE_CMNET_2G.
		                 if (netmode.equals("cmwap")) {
		                   return is3G ? NETTYPE_CMWAP : NETTYPE_CMWAP_2G;
		                 }else if(netmode.equals("cmnet")){
		                	 return is3G ? NETTYPE_CMNET : NETTYPE_CMNET_2G;
		                 }else if(netmode.equals("3gnet") || netmode.equals("uninet")){
		                	 return is3G ? NETTYPE_CUNET : NETTYPE_CUNET_2G; 
		                 }else if(netmode.equals("3gwap") || netmode.equals("uniwap")){
		                	 return is3G ? NETTYPE_CUWAP : NETTYPE_CUWAP_2G;
		                 }
	           	    }
	           	    // A mobile network whose APN matches none of the names, or has no extra info,
	           	    // ends as NETTYPE_OTHER, as does any type besides Wi-Fi and mobile.
	           	    netType = NETTYPE_OTHER;
		        }else{
		        	netType = NETTYPE_OTHER;
		        }
	        }
    	}
    	catch (Exception ex){
    		ex.printStackTrace();
    		netType = NETTYPE_OTHER;
    	}
        return netType;
    }
    
    /*
     * 判断是否是3G网络
     * @param context
     * @return
     */
    private static boolean isFastMobileNetwork(Context context) {  
        // Returns true for the EVDO, HSPA family, UMTS, EHRPD and LTE types, and false for GPRS,
        // EDGE, CDMA, 1xRTT, iDEN, unknown and any type not listed. An exception thrown here
        // reaches getNetworkType2's outer catch, which gives NETTYPE_OTHER.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        switch (telephonyManager.getNetworkType()) {  
            case TelephonyManager.NETWORK_TYPE_1xRTT:  
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:  
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:  
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:  
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:  
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:  
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:  
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:  
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:  
            default:  
                return false;  
        } 
    }
}
