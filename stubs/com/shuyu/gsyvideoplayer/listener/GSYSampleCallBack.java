// Stand-in for GSYVideoPlayer's GSYSampleCallBack (video player; no registry serves
// GSYVideoPlayer): the same callback as its obfuscated twin c.b_2, under its plain name.
package com.shuyu.gsyvideoplayer.listener;

import com.shuyu.gsyvideoplayer.c.b_2;

public class GSYSampleCallBack extends b_2 {
}
