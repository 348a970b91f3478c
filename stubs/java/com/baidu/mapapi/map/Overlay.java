package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay (a renderer, not rebuilt): something added to a BaiduMap. */
public abstract class Overlay {
}
