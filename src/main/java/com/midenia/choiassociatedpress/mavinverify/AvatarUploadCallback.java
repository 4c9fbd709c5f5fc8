package com.midenia.choiassociatedpress.mavinverify;

public class AvatarUploadCallback {
}
