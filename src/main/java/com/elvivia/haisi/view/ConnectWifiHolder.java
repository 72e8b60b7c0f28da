package com.elvivia.haisi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.WifiActivity;
import com.elvivia.haisi.model.WifiBean;

/**
 * 已保存WIFI的ListView的Holder
 * 
 */
public class ConnectWifiHolder extends BaseHolder<WifiBean> {

	private TextView wifi_nameTV;
	private ImageView wifi_list_iconIv;
	private int level;

	/**
	 * level is the network's signal in dBm from the last scan, 0 when it was not found.
	 */
	public ConnectWifiHolder(WifiBean wifiBean, int level) {
		super();
		this.level = level;
	}

	@Override
	public View initView() {
		// Same row layout and static inflater as NearbyWifiHolder.
		View view = WifiActivity.inflater.inflate(R.layout.listview_wifi_item, null);
		wifi_nameTV = (TextView) view.findViewById(R.id.wifiname_tv);
		wifi_list_iconIv = (ImageView) view.findViewById(R.id.wifi_list_icon_iv);

		return view;
	}

	@Override
	public void refreshView(WifiBean data) {
		wifi_nameTV.setText(data.getName());

		// Level 0 means the saved network was not in the last scan, so no bars are shown;
		// otherwise the same dBm bands as the nearby list.
		if (level == 0) {
			wifi_list_iconIv.setVisibility(View.INVISIBLE);
			return;
		}
		wifi_list_iconIv.setVisibility(View.VISIBLE);
		NearbyWifiHolder.showLevel(wifi_list_iconIv, level);
	}

}
