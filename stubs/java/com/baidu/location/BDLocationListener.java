// Stand-in for the Baidu Location SDK's listener (served by no registry).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
