// A small stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi), which no
// registry serves here.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
