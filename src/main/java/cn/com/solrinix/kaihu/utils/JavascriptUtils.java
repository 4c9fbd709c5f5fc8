/*
 * Builds javascript: URL strings that call a named JavaScript function with Java strings as
 * arguments. callJS passes arguments that parse as JSON objects through unchanged and quotes the
 * rest. buildJsFunctionCall quotes every argument. buildJsStatement quotes all but the last
 * argument, inserts the last one raw, and ends with a semicolon. None of these methods runs the
 * script; they only return the string.
 */
package cn.com.solrinix.kaihu.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import com.welvarel.dev.util.LogUtils;

/**
 * Javascript工具类。
 */
public class JavascriptUtils {
	
	private static final String TAG = "JavascriptUtils";
	
    /**
     * 根据JS方法名以及传入的参数，返回拼接的JS方法调用字符串
     * 
     * @param functionName JS方法名
     * @param methodParams 传入的参数
     * @return 拼接后的JS方法调用字符串
     */
    public static String callJS(String functionName, String... methodParams) {

		if (TextUtils.isEmpty(functionName)) {
			return null;
		}
		
		String jsMethod = null;
    	// With no arguments, a trailing () is added unless the name already ends with one, so both
    	// f and f() give javascript:f().
    	if (methodParams == null || methodParams.length == 0) {
    		jsMethod = "javascript:" + functionName;
    		if (!functionName.endsWith("()")) {
    			jsMethod += "()";
    		}
    	} else {
    		JSONObject jsonProto = null;
    		StringBuffer methosParamStrBuf = new StringBuffer();
    		boolean firstParam = true;
    		for (String methodParam : methodParams) {
    			
    			try {
    				// An argument that parses as a JSON object is inserted as an object literal
    				// through JSONObject.toString. Anything else, including arrays and bare
    				// numbers, throws here and goes to the quoted branch.
    				jsonProto = new JSONObject(methodParam);
    			} catch (Exception e) {
    				jsonProto = null;
    			}
    			
    			if (jsonProto != null) {
    				if (firstParam) {
    					methosParamStrBuf.append(jsonProto);
    				} else {
    					methosParamStrBuf.append("," + jsonProto);
    				}
    				jsonProto = null;
		        } else {
		        	// Backslashes are doubled first so the escapes added next are not doubled
		        	// again. Double and single quotes get a backslash, newlines become \n, and
		        	// carriage returns are dropped. For example, callJS("f", "{\"a\":1}", "it's")
		        	// gives javascript:f({"a":1},'it\'s').
		        	String str = methodParam.replaceAll("\\\\", "\\\\\\\\")
		            		.replaceAll("\\\"", "\\\\\\\"")
		            		.replaceAll("\\n", "\\\\n")
		            		.replaceAll("\\r", "")
		            		.replaceAll("\\'", "\\\\\\'");
		        	if (firstParam) {
		        		methosParamStrBuf.append("'" + str + "'");
					} else {
						methosParamStrBuf.append(",'" + str + "'");
					}
		        }
    			firstParam = false;
    		}
    		
    		jsMethod = "javascript:" + functionName + "(" + methosParamStrBuf.toString() + ")";
    	}
    	
    	LogUtils.debug(TAG, "callJS:" + jsMethod);
    	
    	return jsMethod;
    }

	/**
	 * Every argument is single-quoted, with \, ', newline and carriage return escaped. Null or empty non-last arguments are
	 * skipped, shifting positions: ("f","a","","b") gives javascript:f('a','b'). The last argument
	 * is kept if empty but dropped if null.
	 */
	public static String buildJsFunctionCall(String functionName, String... arguments) {
		StringBuffer buffer = new StringBuffer();
		String functionCall = "";

		try {
			// An empty name leaves out the javascript: prefix, so the result starts with the
			// opening parenthesis.
			if (!TextUtils.isEmpty(functionName)) {
				buffer.append("javascript:").append(functionName);
			}
			buffer.append("(");
			if (arguments != null) {
				for (int i = 0; i < arguments.length; i++) {
					if (i == arguments.length - 1) {
						if (arguments[i] != null) {
							buffer.append("'"+arguments[i].replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")+"'");
						}
					} else {
						if (!TextUtils.isEmpty(arguments[i])) {
							buffer.append("'"+arguments[i].replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")+"'");
							buffer.append(",");
						}
					}
				}
			}
			buffer.append(")");
			functionCall = buffer.toString();
		} catch (Exception e) {

			// Any exception is logged and produces an empty string instead of being thrown to the
			// caller.
			LogUtils.debug("JavaScriptUtils", e.getMessage());
			functionCall = "";
		}

		return functionCall;
	}


	/**
	 * Works like buildJsFunctionCall, except that the last argument goes in unquoted and
	 * unescaped, so it can carry a number or object literal, and a semicolon ends the statement.
	 * For example, ("f", "a", "{x:1}") gives javascript:f('a',{x:1});.
	 */
	public static String buildJsStatement(String functionName, String... arguments) {
		StringBuffer buffer = new StringBuffer();
		String functionCall = "";

		try {
			if (!TextUtils.isEmpty(functionName)) {
				buffer.append("javascript:").append(functionName);
			}
			buffer.append("(");
			if (arguments != null) {
				for (int i = 0; i < arguments.length; i++) {
					if (i == arguments.length - 1) {
						if (arguments[i] != null) {
							buffer.append(arguments[i]);
						}
					} else {
						if (!TextUtils.isEmpty(arguments[i])) {
							buffer.append("'"+arguments[i].replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")+"'");
							buffer.append(",");
						}
					}
				}
			}
			buffer.append(")").append(";");
			functionCall = buffer.toString();
		} catch (Exception e) {

			LogUtils.debug("JavaScriptUtils", e.getMessage());
			functionCall = "";
		}

		return functionCall;
	}
}
