// Stand-in for the Baidu Map SDK's map status change (served by no registry).
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
	/** The status after this change. */
	abstract MapStatus apply(MapStatus status);
}
