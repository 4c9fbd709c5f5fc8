/*
 * Static helpers for the app. They cover string checks and conversions that swallow bad input and
 * return defaults, number formatting through DecimalFormat patterns built from a digit count, and
 * version comparison that packs three dotted parts into one long. A few Android helpers handle the
 * keyboard, the package version name and dot-indicator bitmaps. Most parsers catch exceptions and
 * return 0, false or null rather than throwing. The two SimpleDateFormat fields are static and
 * shared by every caller.
 */
package com.melrelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
    /**
     * Loose email shape: word characters with optional runs separated by -, + or ., then @, then a
     * domain containing at least one dot.
     */
    private static final Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    
    /**
     * SimpleDateFormat is not synchronized, and every thread calling toDate or isToday shares this
     * one instance.
     */
    private static final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    private static final SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * 将字符串转位日期类型
     * 
     * @param sdate
     * @return
     */
    public static Date toDate(String sdate)
    {
        try
        {
            // parse reads from the start and ignores text after the seconds field. A null sdate
            // raises NullPointerException, which this catch does not handle.
            return dateFormater.parse(sdate);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
    
    /**
     * 判断给定时间是否为今天
     * 
     * @param sdate
     * @return
     */
    public static boolean isToday(String sdate)
    {
        boolean b = false;
        // Compares only the yyyy-MM-dd rendering of both dates in the default time zone, so any
        // time of day today matches. Unparsable input gives false.
        Date time = toDate(sdate);
        Date today = new Date();
        if (time != null)
        {
            String nowDate = dateFormater2.format(today);
            String timeDate = dateFormater2.format(time);
            if (nowDate.equals(timeDate))
            {
                b = true;
            }
        }
        return b;
    }
    
    /**
     * 判断给定字符串是否空白串。 空白串是指由空格、制表符、回车符、换行符组成的字符串 若输入字符串为null或空字符串，返回true
     * 
     * @param input
     * @return boolean
     */
    public static boolean isEmpty(String input)
    {
        // Only space, tab, CR and LF count as blank here. A form feed, for example, counts as
        // content here but as blank in isBlank.
        if (input == null || "".equals(input))
            return true;
        
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 判断是不是一个合法的电子邮件地址
     * 
     * @param email
     * @return
     */
    public static boolean isEmail(String email)
    {
        // Whitespace-only input is rejected early. Otherwise matches() requires the whole
        // untrimmed string to fit the pattern.
        if (email == null || email.trim().length() == 0)
            return false;
        return emailer.matcher(email).matches();
    }
    
    public static int toInt(String str, int defValue)
    {
        try
        {
            // Any failure, including null, text like '12a' or a value past int range, returns
            // defValue.
            return Integer.parseInt(str);
        }
        catch (Exception e)
        {
        }
        return defValue;
    }
    
    public static int toInt(Object obj)
    {
        if (obj == null)
            return 0;
        // The value goes through String.valueOf, so Integer 5 gives 5, but Double 5.0 becomes
        // '5.0', fails to parse, and gives 0.
        return toInt(String.valueOf(obj), 0);
    }
    
    public static long toLong(String obj)
    {
        try
        {
            // Null, non-numeric and out-of-range input all return 0, so a real 0 cannot be told
            // apart from a failure.
            return Long.parseLong(obj);
        }
        catch (Exception e)
        {
        }
        return 0;
    }
    
    public static boolean toBool(String b)
    {
        try
        {
            // parseBoolean does not throw. It is true only for 'true' in any letter case, and null
            // gives false.
            return Boolean.parseBoolean(b);
        }
        catch (Exception e)
        {
        }
        return false;
    }
    
    /**
     * 判断给定字符串是否不为空
     * 
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str)
    {
        // Negates isEmpty, so it uses the same four-character notion of blank.
        return !isEmpty(str);
    }
    
    /**
     * 判断指定的字符串是 null、空字符串、仅有空白字符组成，
     * 
     * 如果字符串的长度为 <code>0</code> 或者字符串里每个字符都满足 {@link
     * Character#isWhitespace(char)} 返回 <code>true</code>。
     * 
     * @param str the String to check, may be null
     * @return {@code true} if the string is null, empty or whitespace
     */
    public static boolean isBlank(String str)
    {
        if (str == null || str.length() == 0)
        {
            return true;
        }
        
        int strLen = str.length();
        for (int i = 0; i < strLen; i++)
        {
            if (!Character.isWhitespace(str.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }
    public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
    
    public static List<String> stringArrayToList(String[] strArray){
    	
    	List<String> strList = new ArrayList<String>();
    	// A null array throws NullPointerException. The result is a new ArrayList that the caller
    	// may modify.
    	for(String str:strArray)
    	{
    		strList.add(str);
    	}
		return strList;
    }
    
    public static String Double2StrWithDecimals(String decimalFormat, Double d)
    {
        DecimalFormat df = new DecimalFormat(decimalFormat);
        // Takes a DecimalFormat pattern. For example, '#0.00' with 3.14159 gives 3.14, rounded
        // HALF_EVEN by default.
        return df.format(d);
    }
    
    /**
     * 获取进行小数点RHU修约的小数点后边几位的值
     * 
     * @param roundBit : 小数点后边保留的位数
     * @return
     */
    public static Double getDoubleWithDecimalsRHU(int roundBit, Double oldValue)
    {
        // valueOf uses the double's shortest string form, so 2.675 stays 2.675 and, at 2 digits
        // with HALF_UP, becomes 2.68.
        BigDecimal bd = BigDecimal.valueOf(oldValue);
        bd = bd.setScale(roundBit, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
    
    /**
     * 输入小数保留小数点后几位
     * 
     * @param str 需要格式化的字符串
     * @param pointBit 需要保留的小数点位数,指定保留小数点位数，大于零时，位数不足用0补齐，等于零时，就是没有小数点了
     * @return
     */
    public static String formatDouble(Double str, int pointBit)
    {
        // '#0' keeps at least one integer digit. pointBit 2 builds '#0.00', so 3.1 prints 3.10.
        // With pointBit 0, 0.5 prints 0 under DecimalFormat's default HALF_EVEN.
        StringBuffer format = new StringBuffer("#0");
        if (pointBit > 0)
        {
            // 输入的小数点位数大于0
            format.append(".");
            for (int i = 0; i < pointBit; i++)
            {
                format.append("0");
            }
        }
        DecimalFormat dftmp = new DecimalFormat(format.toString());

        return dftmp.format(str);
    }
    
    public static String formatDouble(double str, int pointBit)
    {
        // Builds the same pattern as the Double overload but takes a primitive, so no null reaches
        // format.
        StringBuffer format = new StringBuffer("#0");
        if (pointBit > 0)
        {
            // 输入的小数点位数大于0
            format.append(".");
            for (int i = 0; i < pointBit; i++)
            {
                format.append("0");
            }
        }
        DecimalFormat dftmp = new DecimalFormat(format.toString());
        return dftmp.format(str);
    }
    
    /**
     * 输入小数保留指定小数点后几位
     * @param str 需要格式化的字符串
     * @return
     */
    public static String formatDouble(String str)
    {
    	// Null, blank text or the literal 'null' give '0.00' instead of an exception.
    	if (StringUtils.isEmpty(str) || str.equals("null")) 
    		return "0.00";
    	
    	String pointStr = str.substring(str.lastIndexOf(".") + 1);
        
    	// pointBit ends as 2 on either branch, so the output always has two decimals. For example,
    	// '3.14159' gives 3.14 and '5' gives 5.00.
    	int pointBit = 2;
        if (pointStr.length() > pointBit) {
            pointBit = 2;
        } else {
        	// 输入的小数点位数小于指定小数点位数，位数不足用0补齐
        	pointBit = 2;
        }
        
        StringBuffer format = new StringBuffer("#0");
        if (pointBit > 0)
        {
            
            format.append(".");
            for (int i = 0; i < pointBit; i++)
            {
                format.append("0");
            }
        }
        
        DecimalFormat dftmp = new DecimalFormat(format.toString());

        // Double.valueOf throws NumberFormatException for text such as 'abc', and it is not caught
        // here.
        return dftmp.format(Double.valueOf(str));
    }
    
    /**
     * 输入小数保留指定小数点后几位
     * @param str 需要格式化的字符串
     * @param pointBit 需要保留的小数点位数,指定保留小数点位数，大于零时，位数不足用0补齐，等于零时，就是没有小数点了
     * @return
     */
    public static String formatDouble(String str, int pointBit)
    {
        StringBuffer format = new StringBuffer("#0");
        if (pointBit > 0)
        {
            // 输入的小数点位数大于0
            format.append(".");
            for (int i = 0; i < pointBit; i++)
            {
                format.append("0");
            }
        }
        DecimalFormat dftmp = new DecimalFormat(format.toString());

        // Unlike the one-argument form, this has no default: null text throws NullPointerException
        // and 'null' throws NumberFormatException.
        return dftmp.format(Double.valueOf(str));
    }
    public static String formatString(String str){
    	// Needs at least four characters. For example, '1234' becomes '12-34', longer input is cut
    	// after four, and shorter input throws StringIndexOutOfBoundsException.
    	return str.substring(0, 2)+"-"+str.substring(2, 4);
    }
	/**
	 * 判断是否有效版本 比较APP版本大小
	 * versionA < versionB返回-1
	 * versionA == versionB返回0
	 * versionA > versionB返回1
	 * 
	 * @param versionA
	 * @param versionB
	 * @return
	 */
	public static int compareVersion(String versionA, String versionB) {
		// Unparsable versions become 0, so they compare equal to each other and lower than any
		// version above 0.0.0.
		long a = StringUtils.versionToLong(versionA);
		long b = StringUtils.versionToLong(versionB);
		return a > b ? 1 : a == b ? 0 : -1;
	}

	/**
	 * 版本号转换为Long
	 * 
	 * @param version
	 * @return
	 */
	private static Long versionToLong(String version) {
		Long result = 0L;// 参数校验
		if (version == null || "".equals(version)) {
			return result;
		}
		// Missing parts are padded with '.0' up to three, so '2' is read as '2.0.0'. Parts beyond
		// the third are ignored.
		int len = version.split("\\.").length;
		if (len < 3) {
			for (int i = 0; i < 3 - len; i++) {
				version += ".0";
			}
		}
		String[] cs = version.split("\\.");
		Long flag = 10000L;
		// Walks from the last part: patch is weighted 1, minor 10000 and major 100000000. For
		// example, '1.2.3' gives 100020003, and a part of 10000 or more spills into the next
		// part's weight.
		for (int i = 2; i >= 0; i--) {
			if (i == 2) {
				try {
					result += Long.parseLong(cs[i]);
				} catch (Exception e) {
					// A non-numeric part, such as in '1.2.beta', makes the whole version 0.
					result = 0L;
					return result;
				}
			} else {
				try {
					result += Long.parseLong(cs[i]) * flag;
				} catch (Exception e) {
					result = 0L;
					return result;
				}
				flag *= 10000;
			}

		}
		return result;
	}
    public static boolean isTruePhone(String phone){
		boolean istrue = false;
		if(phone!=null&&!"".equals(phone))
		{
			// Matches eleven digits: a 1, then a digit from 1 to 9, then nine more digits. The
			// pattern is compiled on each call.
			Pattern pattern_phone = Pattern.compile("^(1[1-9])\\d{9}$");
			Matcher matcr = pattern_phone.matcher(phone);
			if(matcr.matches())
			{
				istrue = true;
			}
		}
		return istrue;
	}
    
    public static boolean isTrueEmail(String email){
		boolean istrue = false;
		if(email!=null&&!"".equals(email))
		{
			// Requires alphanumeric characters at both ends of the local part and of the domain,
			// and a final letters-only suffix after a dot. The character class also admits spaces
			// in the local part.
			Pattern pattern_phone = Pattern.compile("^[a-zA-Z0-9][ \\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]" +
					"*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
			Matcher matcr = pattern_phone.matcher(email);
			if(matcr.matches())
			{
				istrue = true;
			}
		}
		return istrue;
	}
    
	public static boolean isNum(String num){
		boolean istrue = false;
		if(num!=null&&!"".equals(num)&&!num.equals("")){
			// Accepts an optional sign with digits and an optional fraction, or a bare fraction
			// like '.5'. The empty alternative also lets a lone '+' or '-' match.
			if(num.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")){
				istrue = true;
			}else{ 
				istrue = false;
			} 
		}
		return istrue;
	}
	
	public static boolean isLetter(String letter){
		boolean istrue = false;
		if(letter!=null&&!"".equals(letter)&&!letter.equals("")){
			// '*' allows zero letters, but empty input is already rejected above, so only one or
			// more ASCII letters return true.
			if(!letter.matches("^[a-zA-Z]*")){
				istrue = false;
			}else{ 
				istrue = true;
			} 
		}
		return istrue;
	}
	
    //从URL中获取文件名
  	public static String getFileNameFromURL(String url){
  		// With no slash, lastIndexOf is -1 and the whole string is returned. A trailing slash
  		// gives an empty name.
  		return url.substring(url.lastIndexOf("/") + 1);
  	}

    /**
     * 在BitMap上处理画点
     * @param size 点的个数
     * @param selected 被选中点的下标
     * @return
     */
    public static Bitmap drawPoint (int size,int selected, Context context, int picOne, int picTwo, int picWidth){
        Bitmap bigBitOne = ((BitmapDrawable)context.getResources().getDrawable(picOne)).getBitmap();
        Bitmap bigBitTwo = ((BitmapDrawable)context.getResources().getDrawable(picTwo)).getBitmap();
        // The bitmap is size+2 slots wide, with one picWidth slot of margin on each side, and
        // picWidth/2 tall. Dot i is drawn at x = picWidth*(i+1). For example, size 3 and picWidth
        // 20 give a 100x10 bitmap with dots at 20, 40 and 60.
        Bitmap backBitmap = Bitmap.createBitmap(picWidth*(size+2),picWidth/2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(backBitmap);
        int start_x = picWidth;
        int pic_height = 0;
        for (int i = 0; i < size; i ++){
            // A selected index outside 0..size-1 leaves every dot drawn with the first image.
            if (i == selected){
                canvas.drawBitmap(bigBitTwo,start_x,pic_height,null);
            } else {
                canvas.drawBitmap(bigBitOne,start_x,pic_height,null);
            }
            start_x = start_x + picWidth;
        }
        return backBitmap;
    }
    
    /**
     * 隐藏键盘
     * @param activity activity
     */
    public static void hideKeybord(Activity activity)
    {
    	try {
    		// The window token comes from the focused view. With no focus nothing happens, and any
    		// exception is ignored.
    		View editView = activity.getCurrentFocus();
            if (editView!=null){
            	InputMethodManager imManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
		} catch (Exception e) {
		}
    }
    
    /**
     * 获取版本号
     * @param activity activity
     * @return 版号
     */
    public static String getVersionCode(Activity activity)
    {
    	String version = "1.0.0";
    	try{
    		PackageManager manager = activity.getPackageManager();
    		PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
    		// Returns versionName, the display string, not the integer versionCode. '1.0.0' is
    		// returned only when the package lookup fails.
    		version = info.versionName;
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		e.printStackTrace();
    	}
    	return version;
    }
    
    /**
     * 过滤特殊字符
     * @param str
     * @return
     */
    public static String stringFilter(String str) {
    	// 只允许字母、数字和汉字
    	String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
    	// Drops every character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5,
    	// so trim finds nothing left to strip. A null str throws.
    	Pattern p = Pattern.compile(regEx);
    	Matcher m = p.matcher(str);
    	return m.replaceAll("").trim();
    }
    
    /**
     * 判断字符串是否是数字
     * @param value
     * @return
     */
    public static boolean isNumber(String value) {
    	boolean bl = false;      
        try {      
            // Anything BigDecimal accepts counts, including exponents like '1e5'. Null and text
            // with spaces throw inside and give false.
            new BigDecimal(value);      
            bl = true;      
        } catch (Exception e) {}
        return bl;
    }
    
    /**
     * 判断返回值是否为空，并替换为空串
     * @param var 
     * @return 如过不为空，则返回原字符串；为空，则返回空字符串
     */
    public static String stringNOTNULL(String var){
    	// TextUtils.isEmpty treats null and length 0 as empty, so whitespace-only strings are
    	// returned unchanged.
    	return TextUtils.isEmpty(var) ? "" : var;
    }
}
