/*
 * Connects a MyWebView page to the app in two ways. A JavaScript prompt whose text is
 * "callMessage" carries a JSON payload. That payload either becomes an AppMessage for
 * MessageManager or, when it answers an earlier request, goes to the ICallBack registered under
 * its flowNo; the resulting string is the prompt's value. File inputs open a system chooser for
 * picking an image, plus a camera shot into a new file when possible. The hosting Activity must
 * forward onActivityResult here so the waiting page callback gets the chosen Uri or null.
 */
package com.android.thinkive.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.thinkive.framework.js.ICallBack;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TkWebChromeClient extends WebChromeClient{

	/**
	 * Used for the package manager and MessageManager lookups, and to start the chooser only when
	 * it is an Activity.
	 */
	Context mContext;
	MyWebView mWebView;
	/**
	 * Either null or "file:" plus the absolute path of the last camera target file, so Uri.parse
	 * yields a file Uri; onActivityResult falls back to it when the result has no data string.
	 */
	String mCameraPhotoPath;
	/**
	 * Each openFileInput call sets at most one of this and the array callback, and
	 * onActivityResult clears whichever one it answers.
	 */
	private ValueCallback<Uri> mFileUploadCallbackFirst;
	private ValueCallback<Uri[]> mFileUploadCallbackSecond;
	/**
	 * Passed to startActivityForResult; onActivityResult here does not check it, so the caller
	 * decides which results reach this client.
	 */
	private final static int INPUT_FILE_REQUEST_CODE = 0x1001;
	public TkWebChromeClient(Context context,MyWebView webView) {
	    mWebView = webView;
	    mContext = context;
	}

	public void setContext(Context context) {
	    this.mContext = context;
	}
	
	//5.0以下
	public void openFileChooser(ValueCallback<Uri> filePathCallback) {
	    openFileChooser(filePathCallback,"");
	}

	//5.0以下
	public void openFileChooser(ValueCallback<Uri> filePathCallback,String acceptType) {
	    Log.d("openFileChooser111 !!!");
	    openFileChooser(filePathCallback, acceptType, null);
	}
	
	
	//5.0以下
	public void openFileChooser(ValueCallback<Uri> filePathCallback,String acceptType,String captureType) {
	    Log.d("openFileChooser222 !!!");
	    // acceptType and captureType are ignored; the chooser always asks for images.
	    openFileInput(filePathCallback,null);
	}
	
	
	/**
	 * 5.0以上
	 */
	public boolean onShowFileChooser(
			WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		Log.d("onShowFileChooser !!!");
		// Returning true tells WebView the callback will be answered, which happens later in
		// onActivityResult with an array or null.
		openFileInput(null, filePathCallback);
		return true;
	}

	public boolean onJsAlert (WebView view, String url, String message, JsResult result) {
	    return super.onJsAlert(view, url, message, result);
	};
	    
	public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
	    
	    // The prompt message is used as the action and defaultValue as the JSON payload; a
	    // non-null result confirms the prompt with that string, otherwise WebView's default prompt
	    // handling runs.
	    String returnMessage = handleMessage(message, defaultValue);
	    boolean isHandleMessage = false;
	    
	    if (returnMessage != null) {
	        result.confirm(returnMessage);
	        isHandleMessage = true;
	    } else {
	        isHandleMessage = super.onJsPrompt(view, url, message, defaultValue, result);
	    }
	    
	    return isHandleMessage;
	};
	    
		/**
		 * 处理向客户端webview 发送的消息     如果是message 满足message格式就使用消息管理机制  否则永远返回null
		 * @param action
		 * @param message
		 * @return
		 */
	    private synchronized String handleMessage (String action, String message) {
	        
	        // Stays null for any other action, an empty payload, or an exception such as a
	        // non-numeric funcNo failing Integer.parseInt; a null result sends onJsPrompt to the
	        // default prompt.
	        String returnMessage = null;
	        Log.e(getClass().getSimpleName() + " Js Prompt action = " + action + " message : " + message);
	        
	        if (action.equals("callMessage")) { //js 发送消息的时候action 统一设置为此
	            if (!TextUtils.isEmpty(message)) {
	                try {
	                    JSONObject jsonObject = new JSONObject(message);
	                    
	                    String isJsCallBack = jsonObject.optString("isJsCallBack");              //客户端发给js接收数据定义为1
	                    String flowNo = jsonObject.optString("flowNo");
	                    
						// A payload with no flowNo, no isJsCallBack, or isJsCallBack "1" is a new
						// request; otherwise it is a reply for a callback registered earlier.
						// Example: {"flowNo":"7","isJsCallBack":"0"} takes the reply branch, while
						// {"funcNo":"50100"} takes the request branch.
						if (TextUtils.isEmpty(flowNo) || TextUtils.isEmpty(isJsCallBack)|| isJsCallBack.equals("1") )
						{
	                    
						String sourceModule = jsonObject.optString("sourceModule");
						String targetModule = jsonObject.optString("targetModule");
						String funcNo = jsonObject.optString("funcNo");
	                    
						// The whole JSON object travels with the message, and the WebView is
						// attached so handlers can answer into this page; whatever sendMessage
						// returns goes back to JavaScript as the prompt value.
						AppMessage appMessage = new AppMessage(sourceModule,targetModule,Integer.parseInt(funcNo),jsonObject);
						appMessage.setWebView(mWebView);
						returnMessage = MessageManager.getInstance(mContext).sendMessage(appMessage);
	                } else
	                    {
	                    ICallBack callBack = mWebView.getH5CallBackManager().getH5CallBackByFlowNo(flowNo);
	                    if ( null != callBack)
							callBack.callBack(message);
						else 
						Log.d("there is't register flowNo = " + flowNo + " callback!!!");
	                    // The flowNo entry is removed whether or not a callback was found, so each
	                    // reply is delivered at most once, and the page gets the fixed result
	                    // built from code 1.
	                    mWebView.getH5CallBackManager().removeCallback(flowNo);
	                    //前端做返回结果
	                    returnMessage = MessageManager.getInstance(mContext).buildMessageReturn(1, null, null);
	                    }  
	                } catch (Exception e) {
	                    // Errors are only printed; returnMessage keeps the value it had when the
	                    // exception was thrown.
	                    e.printStackTrace();
	                }
	                
	                Log.d(getClass().getSimpleName() + " return h5 result : " + returnMessage);
	            }
	        }
	    
	    return returnMessage;
	}
	
	
	
    private void openFileInput(ValueCallback<Uri> filePathCallbackFirst,ValueCallback<Uri[]> filePathCallbackSecond) { 

    		
            // A request that never got a result is answered with null first, so the page stops
            // waiting on it before the new callback replaces it.
            if (mFileUploadCallbackFirst != null) {  
            		  

                mFileUploadCallbackFirst.onReceiveValue(null);  
                
            }  
            mFileUploadCallbackFirst = filePathCallbackFirst;  
            
            
            if (mFileUploadCallbackSecond != null) {  


            	mFileUploadCallbackSecond.onReceiveValue(null);  
            	
            }  
            // Both fields are overwritten, so the kind not passed in becomes null.
            mFileUploadCallbackSecond = filePathCallbackSecond;  
          

            // The camera option is offered only if some app handles image capture and a target
            // file could be created; otherwise only the picker is shown.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {  
                   // Create the File where the photo should go  
                   File photoFile = null;  
                   try {  
                           photoFile = createImageFile();  

                           takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);  
                   } catch (IOException ex) {  
                           // Error occurred while creating the File  
                           Log.e("Unable to create Image File", ex);  
                   }  
                   // Continue only if the File was successfully created  
                   if (photoFile != null) {  
                           // The "file:" scheme lets onActivityResult pass this straight to
                           // Uri.parse; EXTRA_OUTPUT tells the camera app to write the full image
                           // to this file.
                           mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();  
                           takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,  
                                           Uri.fromFile(photoFile));  
                   } else {  
                           takePictureIntent = null;  
                   }  
            }  
            // The picker is the chooser's main intent, and the camera intent, if any, is added as
            // an extra initial option.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);  
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);  
            contentSelectionIntent.setType("image/*");  
            Intent[] intentArray;  
            if (takePictureIntent != null) {  
                   intentArray = new Intent[] { takePictureIntent };  
            } else {  
                   intentArray = new Intent[0];  
            }  

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);  
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);  
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");  
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);  
            // With a context that is not an Activity, nothing is launched and the new callback
            // stays pending until the next request or result.
            if (mContext instanceof Activity)
            	((Activity) mContext).startActivityForResult(chooserIntent,  
                            TkWebChromeClient.INPUT_FILE_REQUEST_CODE);  
    }  

	
    /**
     * Creates an empty file in the public Pictures directory, named "JPEG_" plus the
     * yyyyMMdd_HHmmss time, "_", a random part from createTempFile and ".jpg". An IOException here
     * drops the camera option.
     */
    private File createImageFile() throws IOException {  
        // Create an image file name  
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());  
        String imageFileName = "JPEG_" + timeStamp + "_";  
        File storageDir =   
                Environment.getExternalStoragePublicDirectory(  
                        Environment.DIRECTORY_PICTURES);  
        File imageFile = File.createTempFile(  
            imageFileName,  /* prefix */  
            ".jpg",         /* suffix */  
            storageDir      /* directory */  
        );  
        return imageFile;  
    }  

    /**
     * The single-Uri callback takes priority over the array one, and only one is answered per
     * call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
            if (resultCode == Activity.RESULT_OK) {  
                    Uri results[] = null;  
                    // Check that the response is a good one  
                    if (intent != null) {  
                         if (mFileUploadCallbackFirst != null) {  
                                 mFileUploadCallbackFirst.onReceiveValue(intent.getData());  
                                 mFileUploadCallbackFirst = null;  
                         } else if (mFileUploadCallbackSecond != null) {  
                                 // A picked file gives a data string; a camera shot may return
                                 // none, so the stored camera path is used, and a null path leaves
                                 // results null.
                                 String dataString = intent.getDataString() != null ? intent.getDataString() : mCameraPhotoPath;  
                                 if (dataString != null) results = new Uri[] { Uri.parse(dataString) };  
                                 mFileUploadCallbackSecond.onReceiveValue(results);  
                                 mFileUploadCallbackSecond = null;  
                         }    
                    } else {  
                            // If there is no data, then we may have taken a photo  
                            if (mCameraPhotoPath != null) {  

                                   // With no Intent at all, the camera file is assumed; nothing is
                                   // answered if no camera path was ever set.
                                   results = new Uri[] { Uri.parse(mCameraPhotoPath) };  
                                   if (mFileUploadCallbackFirst != null) {  
                                           mFileUploadCallbackFirst.onReceiveValue(Uri.parse(mCameraPhotoPath));  
                                           mFileUploadCallbackFirst = null;  
                                   }  
                                   else if ( mFileUploadCallbackSecond != null){
                                           mFileUploadCallbackSecond.onReceiveValue(results);  
                                           mFileUploadCallbackSecond = null;  
                                   }
                            }  
                    }  
            } else {  
        		   // Cancellation or failure answers the pending callback with null so the page
        		   // can pick again.
        		   if (mFileUploadCallbackFirst != null) {  
                        mFileUploadCallbackFirst.onReceiveValue(null);  

                        mFileUploadCallbackFirst = null;  
                    }   
                   else if (mFileUploadCallbackSecond != null) {  
                           mFileUploadCallbackSecond.onReceiveValue(null);  

                           mFileUploadCallbackSecond = null;  
                   }            	
                  
            }  
    }

}
