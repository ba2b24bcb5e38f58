/*
 * Hosts a Unity player in a landscape activity and bridges it to the TwOnlineSDK channel SDK,
 * JPush and the WeChat share API. Public Call* methods are the outward entry points, and results
 * go back to Unity only through UnityPlayer.UnitySendMessage to one manager object. CallTWInit
 * must run first: it stores the keys, starts the SDK with twCallback and csCallback, and creates
 * the WeChat api that CallWeChatShare uses. twCallback dispatches on a state number: init leads to
 * a version check, login stores the user id, and a purchase result is tagged with the GoodID saved
 * by CallTWPurchseItem. Lifecycle callbacks forward to the SDK, Unity and JPush, and an
 * orientation sensor registered in onResume reports device tilt to Unity and flips between the two
 * landscape modes.
 */
package com.renlalia.princess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tw.FenreVex.PayKey;
import com.tw.FenreVex.TwOnlineSDK;
import com.tw.FenreVex.callback.ChannelSpecialCallback;
import com.tw.FenreVex.callback.TWCallback;
import com.tw.FenreVex.tools.Tools;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

 public class UnityActivity extends Activity implements
         SensorEventListener {

	
    /**
     * Set true in onResume and false in onPause, so other classes can read whether this activity
     * is currently in front.
     */
    public static boolean isForeground = false; 
	private UnityPlayer mUnityPlayer;
	private View playerView;
	private SensorManager sensorManager;
	private Sensor mySensor;
	/**
	 * Alias of this activity, passed to every TwOnlineSDK call.
	 */
	private Context context = this;
     
    /**
     * Last orientation code sent to Unity; starting at -1 means the first valid reading is always
     * sent.
     */
    int m_nOrientation=-1;


     
	 /**
	  * Created only in CallTWInit, so it stays null until then.
	  */
	 private IWXAPI api;
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // Fullscreen unless the player settings set hide_status_bar to false; the flag is applied
        // before setContentView.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); 
       // The GLES mode comes from the player settings, falling back to 1 when the key is absent.
       mUnityPlayer.init(mUnityPlayer.getSettings().getInt("gles_mode", 1), false);
       playerView = mUnityPlayer.getView();
       setContentView(playerView);
       // Focus goes to the player view so key and touch input reach Unity.
       playerView.requestFocus(); 

        // Only the sensor is looked up here; it is registered in onResume and unregistered in
        // onPause, so readings arrive only while the activity is in the foreground.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取传感器类型
        mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Starts locked to normal landscape; onSensorChanged and onConfigurationChanged change
        // this request later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        //tw sdk
        TwOnlineSDK.onCreate(context);
        
        /***jpush**/
		JPushInterface.setDebugMode(true); 	
		// Starts the JPush client after its debug mode is set, so debug logging covers init.
		JPushInterface.init(this);     		
	}
	  
	////////////////////////////////////////////////////行虹 sdk///////////////////////////
	private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) { 
            Log.i("twCallback", msg.what +"::"+ msg.obj);
        }  
    }; 
    
    
    /**
     * 行虹sdk的回调函数
     */
    private TWCallback twCallback = new TWCallback() {
		
		// The state picks the branch: 1 init, 2 login, 3 payment, 4 logout, 11 version check. Any
		// other state is only logged through the handler. For states 1, 2 and 11, resultData is
		// turned into a map with JsonStrTool.toMap and its "code" entry picks the outcome.
		@Override
		public void responseData(int state, String resultData) {
			Message message;
			if (handler != null){
	   			// Every callback, whatever its state, is posted to the handler for logging before
	   			// the switch runs.
	   			message = handler.obtainMessage(state, resultData);
	   			handler.sendMessage(message);
	   		}
			switch (state) {
			case 1://初始化
				// Unity is told that init returned before the result code is examined, so it hears
				// this for every init code.
				UnityPlayer.UnitySendMessage("KakaoManager", "InitCallBack", "");
				HashMap<String, String> initMap = (HashMap) JsonStrTool.toMap(resultData);
				String initSdkCode = initMap.get("code");// 获取结果码
				// "01" is success, "02" shows the network alert and closes the activity, and "03"
				// does nothing.
				if (initSdkCode.equals("01")) {
					// 初始化成功.
					CommonUtilities.CHANNEL_ID = initMap.get("channelId");// 渠道id
					// PackageManager:用于获取包中信息的类
					// PackageInfo：该类封装了包的所有信息
		        	PackageInfo packageInfo = null;
		        	try 
		        	{  //getPackageName():获取当前应用的包名
		        		packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		        	} 
		        	catch (PackageManager.NameNotFoundException e) 
		        	{
		        		e.printStackTrace();
		        	}
	        		// The installed versionName is sent for checking, and its answer comes back
	        		// into this same callback as state 11.
	        		TwOnlineSDK.checkAppVersion(context, packageInfo.versionName, twCallback);
	        		
						// These three messages go to Unity only after a successful init: the
						// channel id, then whether the user center and the forum entry exist, as
						// "true" or "false".
						UnityPlayer.UnitySendMessage("KakaoManager", "SetChannelID", CommonUtilities.CHANNEL_ID);
						UnityPlayer.UnitySendMessage("KakaoManager", "UserCenter", String.valueOf(TwOnlineSDK.existUserCenter()));
						UnityPlayer.UnitySendMessage("KakaoManager", "BBS", String.valueOf(TwOnlineSDK.existBbs()));
					
				} else if (initSdkCode.equals("02")) {
					CommonUtilities.alert(UnityActivity.this, "请确认网络环境后重新登录游戏。");
					UnityActivity.this.finish();
				} else if (initSdkCode.equals("03")) {
					
				}
				break;
			case 2:
				HashMap<String, String> loginMap = (HashMap) JsonStrTool
						.toMap(resultData);
				String loginSdkCode = loginMap.get("code");
				// "01" stores the user id that CallTWPurchseItem checks and passes the raw JSON to
				// Unity. "05" counts as a cancel. Any other code shows a toast and reopens the
				// login window, so a failing login keeps prompting until it succeeds or is
				// cancelled.
				if (loginSdkCode.equals("01")) {
					CommonUtilities.UserID=loginMap.get("userId");
					UnityPlayer.UnitySendMessage("KakaoManager", "response_login", resultData);
				      // The floating window opens only after a successful login, and only when the
				      // SDK reports that it has one.
				      if (TwOnlineSDK.existFloatingWindow()) {
				    	  TwOnlineSDK.openFloatingWindow(context,twCallback);//悬浮窗口
					}
				} else if (loginSdkCode.equals("05")) {
					UnityPlayer.UnitySendMessage("KakaoManager", "loginCancel", resultData);
				} else 
				{
					Tools.showToast(UnityActivity.this, "登录失败，请重试！");
					TwOnlineSDK.loginSDK(context, twCallback);//打开登录窗口
				}
				break;
			case 3:
				// A null or empty payment result is only logged and Unity hears nothing.
				if (resultData != null && !resultData.equals("")) {
					try {
						JSONObject json = new JSONObject(resultData);
						// Adds the id saved by the last CallTWPurchseItem. For example,
						// {"code":"01"} becomes {"code":"01","goodId":"<last id>"}, so overlapping
						// purchases all carry the most recent id.
						json.put("goodId", CommonUtilities.GoodID);
						UnityPlayer.UnitySendMessage("KakaoManager", "response_purchase", json.toString());
					} catch (JSONException e) {
						Log.i("Unity", "PAY_EVENT JSONException");
						e.printStackTrace();
					}
				}
				else
					Log.i("Unity", "PAY_EVENT else");
				break;
			case 4:
				if (resultData != null && !resultData.equals("")) {
					UnityPlayer.UnitySendMessage("KakaoManager", "response_logout_aos", resultData);
				}
				break;
			case 11://检查版本返回信息的逻辑
				HashMap<String, String> versionCheckMap = (HashMap) JsonStrTool
				.toMap(resultData);
				String versionCheckSdkCode = versionCheckMap.get("code");
				// "01" starts the SDK's app update flow. Any other code goes to Unity as
				// CheckVersion, so the game decides what to do when no update is run.
				if(versionCheckSdkCode.equals("01"))
				{
					TwOnlineSDK.updateApp(context,twCallback);
				}else{
					UnityPlayer.UnitySendMessage("KakaoManager", "CheckVersion", versionCheckSdkCode);
				}
				
				break;
			
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 特殊回调
	 */
  
	private ChannelSpecialCallback csCallback = new ChannelSpecialCallback() {

		// Account switch and logout raised by the channel are passed to Unity as raw data.
		// otherHandler ignores its events.
		@Override
		public void switchAccount(int status, String resultData) {
			UnityPlayer.UnitySendMessage("KakaoManager", "SpecialCallbackswitchAccount", resultData);
		}

		@Override
		public void otherHandler(int status, String resultData) {
			
		}

		@Override
		public void logoutAccount(int status, String resultData) {
			UnityPlayer.UnitySendMessage("KakaoManager", "SpecialCallbacklogoutAccount", resultData);
		}
	};

    /**
     * 充值,获得意图
     */
	private Intent getRechargeIntent(String goodId,String serialString ) {
		Bundle bundle = new Bundle();
		bundle.putString(PayKey.GoodId, goodId);// 商品id
		bundle.putString(PayKey.OrderSerial, serialString);// 订单号
		Intent intent = new Intent(this, UnityActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 监听传感器数值变化
    public void onSensorChanged(SensorEvent event) {
    	
         // Pitch is checked before roll. Pitch -90 gives 0 and pitch 60 gives 2 whatever the roll
         // is. With pitch 0, roll 60 gives 1 and roll -60 gives 3. A reading inside ±45 on both
         // axes stays -1 and is ignored.
         if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
             float pitch = event.values[SensorManager.DATA_Y];
             float roll = event.values[SensorManager.DATA_Z];
             
     		//回传给Unity sensor控制设备转向
     		int orientation = -1;
             if(pitch < -45 && pitch > -135)
             {
            	 orientation = 0;
             }
             else if(pitch > 45 && pitch < 135)
             {
            	 orientation = 2;
             }
             else if(roll > 45)
             {
            	 orientation = 1;
             }
             else if(roll < -45)
             {
            	 orientation = 3;
             }
             
             // 旋转角度
             int rotation = getWindowManager().getDefaultDisplay().getRotation();
             // Only a change to a valid code is reported, so steady readings do not flood Unity.
             // The message is "orientation,rotation", for example "1,1", where rotation is the
             // display's current Surface rotation.
             if(m_nOrientation != orientation &&orientation != -1 )
            {  
           	  Log.i("Mgame", "onSensorChanged: orientation:"+orientation);
           	 
           	  m_nOrientation = orientation;
           
           	  UnityPlayer.UnitySendMessage("KakaoManager", "SensorChanged", Integer.toString(orientation)+","+Integer.toString(rotation));
           
           	  // Only 1 and 3 turn the screen. Values 0 and 2 are reported to Unity but keep the
           	  // current orientation.
           	  if(m_nOrientation == 1){ 
           			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);     ///横屏模式 
           	  }
           	  if(m_nOrientation == 3)  { 
           			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);     ///反向横屏模式   
           	  } 

           
            }
         }

  
   }

   /**
    * Empty because SensorEventListener requires it, and accuracy changes are not used.
    */
   public void onAccuracyChanged(Sensor sensor, int accuracy) {

   }

     /**
      * The SDK is released first, then the activity, then the Unity player.
      */
     protected void onDestroy() {
  		TwOnlineSDK.onDestroy(context);
  		super.onDestroy();
	    mUnityPlayer.quit();	   
	}

	/**
	 * Forwarding to the SDK comes before super.onPause, then the Unity player pauses, and it quits
	 * early when the activity is finishing.
	 */
	protected void onPause() {
		 
		isForeground = false; 
		TwOnlineSDK.onPause(context);
		super.onPause();
        mUnityPlayer.pause();
        if (isFinishing())
            mUnityPlayer.quit();
        
        if (sensorManager != null) {
		 
			// Stops sensor readings while the activity is in the background; onResume registers
			// the listener again.
			sensorManager.unregisterListener(this);
		}
        JPushInterface.onPause(this); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the SDK, so any screens the SDK opens with
		// startActivityForResult can get their answers back.
		TwOnlineSDK.onActivityResult(context, requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Delivers new intents to the SDK as well, for flows that come back into this activity.
		TwOnlineSDK.onNewIntent(context, intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		TwOnlineSDK.onStart(context);
	}
	@Override
	protected void onStop() {
    	TwOnlineSDK.onStop(context);
		super.onStop();
	}
	

    /**
     * Mirrors onPause: sets the foreground flag, then resumes the SDK, the activity, Unity, the
     * sensor listener and JPush in that order.
     */
    protected void onResume() {
    	
    	// 设置是否前台状态
    	isForeground = true;
    	TwOnlineSDK.onResume(context);
		super.onResume();
        mUnityPlayer.resume();   
        if (sensorManager != null) 
		{  
        	sensorManager.registerListener(this, mySensor,
        			SensorManager.SENSOR_DELAY_NORMAL);
		}
        
        JPushInterface.onResume(this);
    } 

 	@Override
 	public void onConfigurationChanged(Configuration newConfig) {  		
 		super.onConfigurationChanged(newConfig);
 		// After any configuration change the request widens to sensor landscape, letting the
 		// system choose either landscape side instead of the fixed side set earlier.
 		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
 	}
 	
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
 
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key events go to Unity only and super is never called, so Activity's default handling,
        // such as Back finishing the activity, does not run.
        return mUnityPlayer.onKeyDown(keyCode, event);
    }
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.onKeyUp(keyCode, event);
    }  
 
  
    private void CheckGPS() //检查GPS是否打开，结果回传给Unity
    {
        try 
        {
            // LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list. If "gps" is missing
            // Unity gets "check", otherwise "true", and any exception, including a null list, gets
            // "exception".
            String str=android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if(str.indexOf("gps", 0)<0)             
            {
            	UnityPlayer.UnitySendMessage("KakaoManager", "GpsCheckService", "check");            
            }
            else
            {          
            	UnityPlayer.UnitySendMessage("KakaoManager", "GpsCheckService", "true");
            }
        } catch (Exception e) {
        	UnityPlayer.UnitySendMessage("KakaoManager", "GpsCheckService", "exception");        
        }
    }   
    
    
    private void GpsSetting()
    {
    	// Opens the system location settings screen; the new state reaches Unity only when a check
    	// runs again.
    	Intent gpsintent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
    	startActivity(gpsintent);	    	
    }
      
    
    /**
     * Same as AppQuit: moves the task to the back and then kills its own process, so no code after
     * killProcess runs and Unity state is lost.
     */
    private void ReStart()
    {
    	this.moveTaskToBack(true);
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
   
    private void AppQuit()
    {
    	this.moveTaskToBack(true);
    	android.os.Process.killProcess(android.os.Process.myPid());
    } 
   
    private void GalleryAddPic(String szUrl)
    {
    	// szUrl is parsed as a URI and broadcast so the media scanner indexes that file.
    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(szUrl));
    	sendBroadcast(intent);
    }
    
   ///////////////////////////////////////////////////////////////////////////////////外接调用部分
    
    public void CallQuitAlter(String szCaption)
    {
    	 // Shows an alert with szCaption through CommonUtilities.alert.
    	 CommonUtilities.alert(this, szCaption);
    	
    }
	
    public void CallResponseAlter(String szCaption,String szJavaResp)
    {
    	 CommonUtilities.alertResponse(this, szCaption,szJavaResp);	
    }
    
    public void CallResponseAlterOK(String szCaption,String szJavaResp)
    {
    	 CommonUtilities.alertResponseOk(this, szCaption,szJavaResp);	
    }
    
    
    public void CallCheckGps()
    {
   	    	CheckGPS();	
    }
    
    public void CallGpsSetting()
    {
        	GpsSetting();	
    }
    
    public void CallReStart()
    {
    		ReStart();
    }
    
    public void CallAppQuit()
    {
    		AppQuit();
    }
    
    public void CallGalleryAddPic(String szUrl)
    {
    		GalleryAddPic(szUrl);	
    }
    
    /**
     * Synchronous version of CallCheckGps: returns 1 when the provider list contains "gps" and 0
     * otherwise. Unlike CheckGPS it does not catch exceptions.
     */
    public int CallCheckGps2()
    {
    	String str=android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    	if(str.indexOf("gps", 0)>=0) //表示gps功能是打开的  否则是关闭
        {
      	return 1;            
        }   
    	
    	return 0;
    }
    
    public String CallDeviceID()
    {
    	TelephonyManager mTelephonyMgr;
    	mTelephonyMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);	    
        // Uses the telephony device id and falls back to ANDROID_ID when that id is null.
        String result = mTelephonyMgr.getDeviceId();
        if (result == null) {
            // Fallback.
            result = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    	return result;
    }
 
    public void launchGooglePlayApp(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store page for this package through the market: scheme in a new task.
        intent.setData(Uri.parse("market://details?id=com.renlalia.princess"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
    }
    
 
    ///////////////////////////////////////////////////////行虹/////////////////////////////////////////////////////
    
    
    /**
     * 行虹渠道初始化
     */
   public  void CallTWInit(String szAppId, String szAppKey,String szWeChatAppID) 
	{	
	    Log.i("Unity", "CallTWInit:"+"  szAppId "+szAppId);
	    
	    CommonUtilities.WECHAT_APP_ID = szWeChatAppID; 
		CommonUtilities.APP_KEY = szAppKey;
		CommonUtilities.APP_ID = szAppId;
		
		// The SDK must be started before any login, payment or user-center call; its results come
		// back through twCallback and csCallback.
		TwOnlineSDK.initSDK(this, "10", true, twCallback, csCallback);
		
		
		// The WeChat api is built and registered with the same app id stored above, and
		// CallWeChatShare needs it.
		api = WXAPIFactory.createWXAPI(this, CommonUtilities.WECHAT_APP_ID, false);
		api.registerApp(CommonUtilities.WECHAT_APP_ID);
	}
   
 

   public void CallTWLogin() 
   {		
	   System.out.println("call tw login...");
	   // The login result comes back as state 2 in twCallback.
	   TwOnlineSDK.loginSDK(context, twCallback);
   }
   
  
   public void CallTWLogout() 
   {
	   // Calls destroySDK with twCallback, so any result it returns arrives there.
	   TwOnlineSDK.destroySDK(context,twCallback);
   }
   
   public boolean CallexitDestroySDKWindow() 
   {
	  return TwOnlineSDK.existDestroySDKWindow();
   }
   
   
   public void CallTWCheckSeesionID() 
   {		
	   
   }

   public void CallTWPurchseItem(String szGoodID) 
   {
	   Log.i("Unity", "CallTWPurchseItem:"+szGoodID);   	    
	   
       // A purchase made before a login has set UserID is refused with response_CallPurchase_error
       // and never reaches the SDK.
       if(CommonUtilities.UserID=="") 
       {
    	   UnityPlayer.UnitySendMessage("KakaoManager", "response_CallPurchase_error", "");
    	   return;
       }
	   
       // GoodID is stored before pay so the state 3 callback can attach it to the result.
       CommonUtilities.GoodID =  szGoodID;
    	   
       String OrderCode = CommonUtilities.getOrderCode();
       TwOnlineSDK.pay(context, getRechargeIntent(szGoodID, OrderCode), twCallback);
       // The order code goes to Unity after pay has been called, so Unity can match it with the
       // later response_purchase.
       UnityPlayer.UnitySendMessage("KakaoManager", "response_OrderCode", OrderCode);                             
    
      
   }  
   
   public void CallWeChatShare(String szPath,String szTPath,boolean moments)
   {
	   Log.i("Unity", "CallWeChatShare:"+moments + " szPath: "+szPath);
	   try
	   {
		   // The thumbnail path is checked before the image path, and a missing file only logs and
		   // returns. Any exception is caught below, including the one from api if CallTWInit has
		   // not run.
		   File tfile = new File(szTPath);
		   if(!tfile.exists())
	       {
	        	Log.i("Unity", "wechat thumbBmp not exists !!!");
	        	return;
	       }
		   
           File file = new File(szPath);
           if(!file.exists())
	       {
    	   	Log.i("Unity", "wechat Bmp not exists !!!");
	        return;
	       }
           
	       WXImageObject imgObj = new WXImageObject();
	       imgObj.setImagePath(szPath);
	       WXMediaMessage msg = new WXMediaMessage();
	       
	   	   Log.i("Unity", "CallWeChatShare WXMediaMessage Success！");
	       msg.mediaObject = imgObj;
           
           // The thumbnail comes from CommonUtilities.extractThumbNail at 150 by 150.
           msg.setThumbImage(CommonUtilities.extractThumbNail(szTPath,150, 150,true));
	       
	   	   Log.i("Unity", "CallWeChatShare bmpToByteArray Success！");
	       SendMessageToWX.Req req = new SendMessageToWX.Req();
	       
	   	   Log.i("Unity", "CallWeChatShare SendMessageToWX.Req Success！");
	       req.transaction = CommonUtilities.buildTransaction("img");
	       req.message = msg;
	       // moments true posts to the timeline, false sends to a chat session.
	       req.scene = moments?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	       api.sendReq(req);
	       
	       Log.i("Unity", "CallWeChatShare api.sendReq Success:"+moments +" szPath: "+szPath);
	   }
	  
	   catch (Exception ex) 
	   { 
		   Log.i("Unity", "CallWeChatShare Exception: "+ex); 
		   ex.printStackTrace(); 
		   
	   }
	
   }
   
   public void CallTalkWebSendUserInfo(String roleId, String roleName, String roleLevel, String vipLevel,String balance) 
   {
	   // The server and party fields are the fixed strings "serverId", "serverName", "partyId" and
	   // "partyName". balance is passed before vipLevel to match getUserInfoIntent's order, not
	   // this method's.
	   TwOnlineSDK.sendUserInfo(context, getUserInfoIntent("serverId",
				"serverName", roleId, roleName, roleLevel, balance, "partyId",
				"partyName", vipLevel),twCallback);
	   
       Log.i("Unity", "CallTalkWebSendUserInfo");                
   }

   /**
    * 
    * @param serverId 服务器ID
    * @param serverName 服务器名称
    * @param roleId 角色ID
    * @param roleName 角色名称
    * @param roleLevel 角色等级
    * @param balance 角色金额
    * @param partyId 帮派ID
    * @param partyName 帮派名称
    * @param vipLevel vip等级
    */
   private Intent getUserInfoIntent(String serverId, String serverName,
 			String roleId, String roleName, String roleLevel, String balance,
 			String partyId, String partyName, String vipLevel) {
 		// The bundle keys are plain strings that match the parameter names, unlike the PayKey
 		// constants used for recharge.
 		Bundle bundle = new Bundle();
 		bundle.putString("serverId", serverId);
 		bundle.putString("serverName", serverName);
 		bundle.putString("roleId", roleId);
 		bundle.putString("roleName", roleName);
 		bundle.putString("roleLevel", roleLevel);
 		bundle.putString("balance", balance);
 		bundle.putString("partyId", partyId);
 		bundle.putString("partyName", partyName);
 		bundle.putString("vipLevel", vipLevel);
 		Intent intent = new Intent(this, UnityActivity.class);
 		intent.putExtras(bundle);
 		return intent;
 	}

   public void CallNoticeMsgAlter(String szMessage, boolean bShowNotice) 
   {
	   Log.i("Unity", "CallNoticeMsgAlter szMessage: "+szMessage+" bShowNotice: "+bShowNotice);   
	   // true shows a dialog with a close button and a details button; false shows a message with
	   // only the close button.
	   if(bShowNotice) 
	   {
			 CommonUtilities.ShowDialog(this,"停服公告",szMessage,"关闭", "详细信息");
		    
	   }
	   else
	   {
		   CommonUtilities.ShowMessage(this,"停服公告",szMessage,"关闭");
	   }
   }
   
   public void CallUserCenter()
   {
	   Log.i("Unity", "CallUserCenter");
	   // Whether the user center exists was sent to Unity at init as the "UserCenter" message.
	   TwOnlineSDK.openUserCenter(context, twCallback);

   }
   
   public void CallBBS()
   {
	   Log.i("Unity", "CallBBS"); 
	   // Whether the forum exists was sent to Unity at init as the "BBS" message.
	   TwOnlineSDK.openBbs(context, twCallback);
   }
}
