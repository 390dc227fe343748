// Stand-in for the Baidu Frontia SDK's initializer (served by no registry): nothing to set up.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
	public static void initFrontiaApplication(Context context) {
	}
}
