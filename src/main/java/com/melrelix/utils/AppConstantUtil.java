/*
 * Shared result codes, each in an int and a string form, where 0 means failure and 1 means
 * success.
 */
package com.melrelix.utils;

public class AppConstantUtil
{
    public static final int RESULT_FAILED_INT = 0;
    
    public static final int RESULT_OK_INT = 1;
    
    public static final String RESULT_ERROR = "0";
    
    public static final String RESULT_OK = "1";
}
