/*
 * Collects the device's Wi-Fi MAC address and its public IP and joins them as "mac|ip". getIpMac
 * stores the context in mContext first because the MAC lookup reads the WifiManager through that
 * field. Calling getLocalMacAddressFromBusybox before getIpMac therefore throws
 * NullPointerException. The public IP comes from an HTTP request to an external lookup service
 * whose reply carries a JSON object. getLocalIpAddress instead scans the local network interfaces.
 */
package com.melrelix.plugin;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * 描述：获取Ip和Mac插件
 */
public class GetIpMacPlugin {

	private Context mContext;
	
	/**
	 *函数名称 ：getIpMac
	 *函数功能说明 ： 获取Ip和Mac地址
	 *返回格式：
		mac地址与外网ip用"|"分隔
		"00:11:22:33:44:55|203.0.113.10"
	 **/
	public String getIpMac(Context context) 
	{
		String infoStr = "";
		mContext = context;
		
		try {
			String mac = getLocalMacAddressFromBusybox();
			String ip = GetNGetNetIpetIp();
			// A failed IP lookup returns null, which is concatenated as the text "null". An
			// exception from the MAC lookup leaves the result "".
			infoStr = mac + "|" + ip;
		} catch (Exception e) {
			Log.e("GetIpMacApi", e.toString());
		}
 
		return infoStr;
		
	}
	
	/** 
	* 获取本机ip地址 
	* 
	* @return 
	*/ 
	public String getLocalIpAddress() {  
		 
	    try {  
	        for (Enumeration<NetworkInterface> en = NetworkInterface  
	                .getNetworkInterfaces(); en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf  
	                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                // Returns the first non-loopback IPv4 address in interface enumeration order,
	                // or null when there is none.
	                if (!inetAddress.isLoopbackAddress()) {  
	                    String ipaddress = inetAddress.getHostAddress().toString();  
	                    if (InetAddressUtils.isIPv4Address(ipaddress)) {  
	                        return ipaddress;  
	                    }  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	        Log.e("", ex.toString());  
	    }  
	    return null;  
	}  

	public String GetNGetNetIpetIp() {  
		URL infoUrl = null;  
		InputStream inStream = null;  
		try {
		    infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
		    URLConnection connection = infoUrl.openConnection();
		    HttpURLConnection httpConnection = (HttpURLConnection) connection;  
		    // Any status other than 200 skips parsing and ends in a null return.
		    int responseCode = httpConnection.getResponseCode();  
		    if (responseCode == HttpURLConnection.HTTP_OK) {    
		        inStream = httpConnection.getInputStream();  
		        BufferedReader reader = new BufferedReader(  
		                new InputStreamReader(inStream, "utf-8"));  
		        StringBuilder strBuilder = new StringBuilder();
		        String line = null;  
		        while ((line = reader.readLine()) != null) {  
		            strBuilder.append(line + "\n");  
		        }  
		        inStream.close(); 
		        //格式最后ip地址
		        String startStr = "{";//起始位置
		        String endStr = "}";//终点位置

		        //截取json字符串
		        String jsonStrOld = strBuilder.toString(); 
		        int start = jsonStrOld.indexOf(startStr);
		        int end = jsonStrOld.indexOf(endStr);
		        String jsonStr = jsonStrOld.substring(start , end+1).toString(); 
		        		
		        JSONObject jsonObject = new JSONObject(jsonStr);
		        return jsonObject.getString("cip");  
		    }  
		} catch (Exception e) {  
		    e.printStackTrace();  
		} 
		return null;  
	} 
	
	
	/**
	 * 获取本地WiFi的Mac地址
	 * @return
	 */
	public String getLocalMacAddressFromBusybox(){
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

}
