/*
 * Binds a client to IMService and passes pushed messages to local observers. connect binds with
 * BIND_AUTO_CREATE, and when the binding completes, imServiceConnection wraps the service binder
 * in serverMessenger. It then sends a CONNECT message whose replyTo is clientMessenger, which
 * tells the service where to send later messages. Incoming SERVICE_TO_CLIENT messages reach
 * ClientHandler, which hands the carried Bundle to pushObservable and so to every Observer added
 * through addObserver. serviceConnected and serverMessenger track the link and are cleared on a
 * disconnect or a failed send, and disconnect expects an earlier connect on the same Context.
 */
package platform.push.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import platform.push.MessageConsts;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.util.Logger;

public class IMClient {

  protected static Logger logger = Logger.getLogger(IMClient.class);

  /**
   * 服务器消息通过Observer 发送给观察者 Observer模式
   */
  private PushObservable pushObservable = new PushObservable();

  public IMClient() {
  }

  /**
   * Returns true only when the system accepted the bind request; the connection itself arrives
   * later in onServiceConnected, so serviceConnected is still false when this returns.
   */
  public boolean connect(Context ctx) {
    return bindService(ctx);
  }

  public void disconnect(Context ctx) {
    logger.d("im#disconnect");
    unbindService(ctx);
  }

  /**
   * @param ctx
   * @return true:绑定服务成功;false:绑定服务失败
   */
  protected boolean bindService(Context ctx) {
    boolean bindService;
    logger.d("im#bindService");

    Intent intent = new Intent();
    intent.setClass(ctx, IMService.class);
    // BIND_AUTO_CREATE creates IMService if it is not already running, so binding also starts it.
    if (ctx.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE)) {
      logger.i("im#bindService(imService) ok");
      bindService = true;
    } else {
      logger.e("im#bindService(imService) failed");
      bindService = false;
    }

    return bindService;
  }


  //调用这个函数的时候，一定要保证先前调用了bindService
  protected void unbindService(Context ctx) {
    try {
      // Unbinding a connection that is not currently bound throws IllegalArgumentException; it is
      // caught and logged so disconnect does not crash, and the success log below runs either way.
      ctx.unbindService(imServiceConnection);
    } catch (IllegalArgumentException e) {
      logger.w("im#got exception becuase of unmatched bind/unbind, we sould place to onStop next version." +
          "e:%s", e.getMessage());
    }
    logger.i("unbindservice ok");
  }

  private ServiceConnection imServiceConnection = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      logger.i("onService(imService)Disconnected");
      serverMessenger = null;
      serviceConnected = false;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      logger.i("im#onService(imService)Connected");
      // Wrapping the binder lets this side post Message objects to the service's handler.
      serverMessenger = new Messenger(service);
      Message msg = Message.obtain();
      // 1001: 把客户端的 Messenger 交给服务
      msg.what = MessageConsts.CONNECT;
      // replyTo carries clientMessenger to the service, which stores it as the target of all later
      // pushes; without this handshake the service has nowhere to send.
      msg.replyTo = clientMessenger;
      try {
        logger.i("begin send");
        serverMessenger.send(msg);
        logger.i("after send");
      } catch (RemoteException e) {
        logger.e("im#send imService failed");
        // On a failed send the link is marked down so no stale messenger is kept.
        serverMessenger = null;
        serviceConnected = false;
        return;
      }

      logger.d("im#get imService ok");
      serviceConnected = true;
    }
  };
  boolean serviceConnected = false;
  Messenger serverMessenger;

  /**
   * Handler's no-argument constructor binds to the looper of the thread that builds IMClient, so
   * pushes are handled on that thread.
   */
  Handler handler = new ClientHandler(this);
  Messenger clientMessenger = new Messenger(handler);

  public static class ClientHandler extends Handler {
    /**
     * Weak reference so a queued message does not keep IMClient alive; once it is collected,
     * pushes are only logged.
     */
    WeakReference<IMClient> ref;

    public ClientHandler(IMClient imClient) {
      ref = new WeakReference<IMClient>(imClient);
    }

    @Override
    public void handleMessage(Message msg) {
      IMClient client = ref.get();
      switch (msg.what) {
        // 1002: 服务器消息到达
        case MessageConsts.SERVICE_TO_CLIENT:
          // IMService puts a Bundle in obj under the keys bundle_channel_type and
          // bundle_channel_msg, and observers receive that whole Bundle as the notify argument.
          Bundle bundle = (Bundle) msg.obj;
          ChannelType channelType = (ChannelType) bundle.getSerializable("bundle_channel_type");
          com.squareup.wire.Message innermsg = (com.squareup.wire.Message) bundle.getSerializable("bundle_channel_msg");

          if (client != null && client.pushObservable != null) {
            client.pushObservable.notifyPush(bundle);
          }
          logger.i("server to client: " + innermsg);
          break;
        default:
          break;
      }
    }
  }

// -----------------------pushObservable-----------------------------------------

  public void addObserver(Observer o) {
    this.pushObservable.addObserver(o);
  }

  public void deleteObserver(Observer o) {
    this.pushObservable.deleteObserver(o);
  }

  private class PushObservable extends Observable {
    public void notifyPush(Object push) {
      // Observable skips notification unless its changed flag is set and clears the flag after
      // each notify, so setChanged must run before every push.
      setChanged();
      notifyObservers(push);
    }
  }
}
