// Stand-in for the Qiyu customer-service SDK's UnicornImageLoader (no registry serves it): the
// image loader handed to Unicorn.init; the stand-in has no chat screen that loads images.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
