/*
 * Runs the push connection as a bound and started service and forwards messages from it to the
 * bound client. On first bind it starts the socket, reconnect and heart-beat managers, then
 * returns the binder of a Messenger whose InnerHandler waits for CONNECT. That message supplies
 * the client's Messenger and starts reconnection. After that, MsgEvent posts on EventBus become
 * SERVICE_TO_CLIENT messages carrying a Bundle, and LoginEvent.LOGIN_OK is passed on to the
 * reconnect and heart-beat managers. onDestroy unregisters from EventBus, resets all three
 * managers and removes sticky events.
 */
package platform.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.squareup.wire.Message;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import platform.push.event.LoginEvent;
import platform.push.event.MsgEvent;
import platform.push.network.IMHeartBeatManager;
import platform.push.network.IMReconnectManager;
import platform.push.network.IMSocketManager;
import platform.push.MessageConsts;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.util.Logger;

public class IMService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    logger.i("IMService onBind");
    // isInit limits this block to the first bind; onCreate and onStartCommand call
    // onStartIMManager on their own without checking it.
    if (isInit == false) {
      Context ctx = getApplicationContext();
      socketMgr.onStartIMManager(ctx);
      reconnectMgr.onStartIMManager(ctx);
      heartBeatManager.onStartIMManager(ctx);
      isInit = true;
    }
    // Each bind builds a new handler and messenger, replacing the ones held in handler and
    // serverMessenger.
    handler = new InnerHandler(this);

    serverMessenger = new Messenger(handler);
    return serverMessenger.getBinder();
  }

  private static class InnerHandler extends Handler {
    /**
     * Weak reference so queued messages do not keep the service alive; a collected service makes
     * the handler log and return.
     */
    WeakReference<IMService> service;

    public InnerHandler(IMService imService) {
      service = new WeakReference<IMService>(imService);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      IMService imService = service.get();
      if (imService == null) {
        Log.i(this.getClass().getSimpleName(), "weak service is null");
        return;
      }
      switch (msg.what) {
        // 1001: 客户端已连接，保存客户端的 Messenger
        case MessageConsts.CONNECT:
          // The stored replyTo becomes the only target of sendMessageToClient, and a later CONNECT
          // replaces it; until one arrives, pushes are dropped.
          imService.clientMessenger = msg.replyTo;
          imService.startConnectServer();
          break;

        case MessageConsts.CLIENT_TO_SERVICE:
          break;
      }
    }
  }

  @Override
  public void onCreate() {
    logger.i("IMService onCreate");
    super.onCreate();
    // Registers with priority 10, so this subscriber's onEvent methods receive LoginEvent and
    // MsgEvent posts ahead of lower-priority subscribers.
    EventBus.getDefault().register(this, 10);
    Context ctx = getApplicationContext();
    reconnectMgr.onStartIMManager(ctx);
    heartBeatManager.onStartIMManager(ctx);
  }

  @Override
  public void onDestroy() {
    logger.i("IMService onDestroy");
    EventBus.getDefault().unregister(this);

    // Resets socket, reconnect and heart-beat state and removes sticky events, so a later start
    // begins from reset state.
    handleLoginout();
    super.onDestroy();
  }

  public void onEvent(LoginEvent event) {
    // Only LOGIN_OK is acted on; any other LoginEvent value passes through with no effect.
    switch (event) {
      case LOGIN_OK://登录处理
        onNormalLoginOk();
        break;
    }
  }

  public void onEvent(MsgEvent event) {
    ChannelType channelType = event.type;
    Message msg = event.msg;
    // onEvent uses EventBus's default posting mode, so this runs on the thread that posted the
    // MsgEvent.
    sendMessageToClient(channelType, msg);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    logger.i("IMService onStartCommand");
    Context ctx = getApplicationContext();
    socketMgr.onStartIMManager(ctx);
    reconnectMgr.onStartIMManager(ctx);
    heartBeatManager.onStartIMManager(ctx);
    // START_STICKY asks the system to recreate the service after it is killed and call
    // onStartCommand again, which restarts the managers.
    return START_STICKY;
  }



// inner bean
  private Logger logger = Logger.getLogger(IMService.class);
  private boolean isInit = false;
  private IMSocketManager socketMgr = IMSocketManager.instance();
  private IMReconnectManager reconnectMgr = IMReconnectManager.instance();
  private IMHeartBeatManager heartBeatManager = IMHeartBeatManager.instance();


// other inner method

  public void startConnectServer() {
    // Called once the client's CONNECT handshake arrives, so reconnection starts only after a
    // client is known.
    reconnectMgr.start();
  }

  /**
   * 这里写跟登录相关的的东西
   */
  private void onNormalLoginOk() {
    logger.d("imservice#onLogin Successful");
    reconnectMgr.onLoginSuccess();
    heartBeatManager.onloginNetSuccess();
  }

  /**
   * 清理连接相关的状态
   */
  private void handleLoginout() {
    logger.d("imservice#handleLoginout");
    socketMgr.reset();
    reconnectMgr.reset();
    heartBeatManager.reset();
    // 清除所有的sticky
    EventBus.getDefault().removeAllStickyEvents();
  }
  
  /**
   * 任务被移除时调用，只记录日志
   */
  @Override
  public void onTaskRemoved(Intent rootIntent) {
    logger.d("imservice#onTaskRemoved");
  }


// --- client message
  Messenger clientMessenger;
  Handler handler;
  Messenger serverMessenger;

  private void sendMessageToClient(ChannelType channelType, Message innermsg) {

    // While no client has completed CONNECT, messages are silently dropped.
    if (clientMessenger != null) {
      android.os.Message msg = android.os.Message.obtain();
      // 1002: 服务器消息到达
      msg.what = MessageConsts.SERVICE_TO_CLIENT;

      Bundle bundle = new Bundle();
      // ClientHandler reads these back under the same two keys, so the key strings on both sides
      // must stay in step.
      bundle.putSerializable("bundle_channel_type", channelType);
      bundle.putSerializable("bundle_channel_msg", innermsg);
      msg.obj = bundle;
      try {
        // A RemoteException, as when the client process has gone, is swallowed and the message is
        // lost.
        clientMessenger.send(msg);
      } catch (RemoteException e) {
      }
    }
  }
}
