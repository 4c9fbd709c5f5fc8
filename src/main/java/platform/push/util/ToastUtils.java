/*
 * Shows short or custom-length toasts through an Application context stored by init; each show
 * method first checks that init ran and throws a RuntimeException otherwise.
 */
package platform.push.util;

import android.app.Application;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

  /**
   * Static and process-wide, so a later init call replaces the stored Application for every
   * caller.
   */
  static Application app = null;

  public static void init(Application app) {
    ToastUtils.app = app;
  }

  public static void show(CharSequence txt) {
    checkInit();
    Toast.makeText(app, txt, Toast.LENGTH_SHORT).show();
  }

  public static void show(CharSequence txt, int len) {
    checkInit();
    Toast.makeText(app, txt, len).show();
  }

  public static void show(@StringRes int stringId) {
    checkInit();
    Toast.makeText(app, stringId, Toast.LENGTH_SHORT).show();
  }

  public static void show(@StringRes int stringId, int len) {
    checkInit();
    Toast.makeText(app, stringId, len).show();
  }

  private static void checkInit() {
    if (app == null) {
      throw new RuntimeException("ToastUtils not inited");
    }
  }

}
