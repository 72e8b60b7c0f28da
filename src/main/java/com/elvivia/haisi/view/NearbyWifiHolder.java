/*
 * Fills one row of the nearby-WiFi list from a ScanResult. initView inflates the row with
 * WifiActivity's inflater and keeps the name and icon views; refreshView writes the SSID and a
 * signal icon.
 */
package com.elvivia.haisi.view;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.WifiActivity;

/**
 * 附近设备的ListView的Holder
 * 
 */
public class NearbyWifiHolder extends BaseHolder<ScanResult> {

	private TextView wifi_nameTV;
	private ImageView wifi_list_iconIv;
	@Override
	public View initView() {
		
		View view = WifiActivity.inflater.inflate(R.layout.listview_wifi_item, null);
		wifi_nameTV = (TextView) view.findViewById(R.id.wifiname_tv);
		wifi_list_iconIv = (ImageView) view.findViewById(R.id.wifi_list_icon_iv);
		
		return view;
	}

	@Override
	public void refreshView(ScanResult data) {
		wifi_nameTV.setText(data.SSID);
		showLevel(wifi_list_iconIv, data.level);
	}

	/**
	 * Bins level in dBm: 0 to -50 gives wifi_four, -51 to -70 wifi_three, -71 to -80 wifi_two and
	 * -81 to -100 wifi_one, so -65 shows wifi_three. Outside these ranges the icon is left
	 * unchanged.
	 */
	static void showLevel(ImageView wifi_list_iconIv, int level) {
		if(level<=0 && level>=-50){
			//信号强度最高
			wifi_list_iconIv.setImageResource(R.drawable.wifi_four);
		}else if(level<-50 && level>=-70){
			//信号强度次之
			wifi_list_iconIv.setImageResource(R.drawable.wifi_three);
		}else if(level<-70 && level>=-80){
			//信号强度再次之
			wifi_list_iconIv.setImageResource(R.drawable.wifi_two);
		}else if(level<-80 && level >= -100){
			//信号强度最小
			wifi_list_iconIv.setImageResource(R.drawable.wifi_one);
		}
	}

}
