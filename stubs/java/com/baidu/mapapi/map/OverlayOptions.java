package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions (a renderer, not rebuilt): what BaiduMap.addOverlay makes an Overlay from. */
public abstract class OverlayOptions {

    abstract Overlay create();
}
