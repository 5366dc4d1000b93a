// A small stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi), which no registry
// serves here.
package com.baidu.mapapi.map;

/** Something to draw on the map; MarkerOptions is the only kind. */
public abstract class OverlayOptions {
}
