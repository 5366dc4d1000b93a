// A small stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi), which no registry
// serves here.
package com.baidu.mapapi.map;

/** A change of the map status, made by MapStatusUpdateFactory. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
