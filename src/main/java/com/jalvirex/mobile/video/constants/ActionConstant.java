package com.jalvirex.mobile.video.constants;

/**
 * Marks the actions that handle the video witness requests' results.
 */
public interface ActionConstant {
}
