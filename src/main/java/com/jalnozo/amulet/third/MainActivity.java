package com.jalnozo.amulet.third;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * Read by AmuletEventModule. It stays 0 until a widget's intent creates this activity
   * (onCreate) or reaches it while it runs (onNewIntent).
   */
  public static int APP_WIDGET_ID;
  /**
   * Holds the most recently created instance.
   */
  private static Context mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("Amulet", "onCreate()");
    MainActivity.mContext = this;
    if (getIntent().getData() != null) {
      APP_WIDGET_ID = Integer.parseInt(getIntent().getData().toString());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.e("Amulet", "onResume(): " + getIntent().getData());
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.e("Amulet", "onNewIntent(): " + intent.getData());

    if (intent.getData() != null) {
      FLog.d("Widget", "DATA  " + intent.getData().toString());
      Log.e("Amulet", "DATA  " + intent.getData().toString());

      // The intent data must be a plain decimal string, otherwise parseInt throws
      // NumberFormatException. onCreate takes the id from the launching intent the same way.
      APP_WIDGET_ID = Integer.parseInt(intent.getData().toString());
    }
  }

  /**
   * Returns the last created instance of this activity as a {@link Context}.
   * @return the stored Context.
   */
  public static Context getContext() {
    return MainActivity.mContext;
  }


  /**
   * Returns the name of the main component registered from JavaScript.
   */
  @Override
  protected String getMainComponentName() {
    return "AmuletReact";
  }
}
