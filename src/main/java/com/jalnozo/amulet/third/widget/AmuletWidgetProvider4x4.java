/*
 * Shows, in a home-screen widget, the amulet image saved for each placed instance. When an update
 * arrives, onUpdate gets every id of this provider from the manager and, for each one in turn,
 * writes it to appWidgetId and then calls updateAppWidget. That call reads the saved index under
 * "appwidget_id_<id>" in the "amulet" preferences, maps it through amulet_images, and sends
 * RemoteViews whose tap opens MainActivity with the id as Intent data. onReceive routes widget
 * broadcasts to the callbacks and, on delete, clears the removed widget's key.
 */
package com.jalnozo.amulet.third.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalnozo.amulet.third.MainActivity;
import com.jalnozo.amulet.third.R;

import java.io.IOException;

public class AmuletWidgetProvider4x4 extends AppWidgetProvider{

	/**
	 * The widget being drawn. It is set in the onUpdate loop and read by updateAppWidget and
	 * buildPendingIntent, so it must be assigned before them.
	 */
	private int appWidgetId;

	/**
	 * Indexed by the saved int, so 15 gives R.drawable.amulet_13; of the 45 slots, each index i
	 * with i % 5 == 4 holds 0.
	 */
	private int [] amulet_images = new int[] {
		R.drawable.amulet_01, R.drawable.amulet_02, R.drawable.amulet_03
		, R.drawable.amulet_04, 0, R.drawable.amulet_05
		, R.drawable.amulet_06, R.drawable.amulet_07, R.drawable.amulet_08
		, 0, R.drawable.amulet_09, R.drawable.amulet_10
		, R.drawable.amulet_11, R.drawable.amulet_12, 0
		, R.drawable.amulet_13, R.drawable.amulet_14, R.drawable.amulet_15
		, R.drawable.amulet_16, 0, R.drawable.amulet_17
		, R.drawable.amulet_18, R.drawable.amulet_19, R.drawable.amulet_20
		, 0, R.drawable.amulet_21, R.drawable.amulet_22
		, R.drawable.amulet_23, R.drawable.amulet_24, 0
		, R.drawable.amulet_25, R.drawable.amulet_26, R.drawable.amulet_27
		, R.drawable.amulet_28, 0, R.drawable.amulet_29
		, R.drawable.amulet_30, R.drawable.amulet_31, R.drawable.amulet_32
		, 0, R.drawable.amulet_33, R.drawable.amulet_34
		, R.drawable.amulet_35, R.drawable.amulet_36, 0, } ;

	/**
	 * The appWidgetIds parameter is not used for iteration; every id registered for this class is
	 * redrawn.
	 */
	public void onUpdate ( Context context, AppWidgetManager appWidgetManager ,int[] appWidgetIds ) {

		super.onUpdate (context, appWidgetManager, appWidgetIds) ;
		Log.d ("Amulet","onUpdate") ;

		//추가한 전체 위젯에 Amulet 동시 적용
		ComponentName thisWidget = new ComponentName (context, getClass()) ;
		// getClass() restricts the ids to this provider's own instances.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds (thisWidget) ;
		for ( int i : allWidgetIds ) { 

			// Assigned before updateAppWidget because that method reads the field instead of an
			// argument.
			appWidgetId = i;
			Log.d ("Amulet", "appWidgetId : " + appWidgetId) ;
			this.updateAppWidget(context, appWidgetManager);
		}
	}

	/**
	 * Static, so all instances of this class share it; it always holds the views last built and is
	 * replaced on each update.
	 */
	public static RemoteViews remoteViews ;

	/**
	 * A stored -1 keeps the layout's default image, while the tap intent and the push still
	 * happen.
	 */
	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {

		// Widget id 23 reads the key "appwidget_id_23".
		int amulet = context.getSharedPreferences("amulet", Context.MODE_PRIVATE).getInt("appwidget_id_"+appWidgetId, -1);

		remoteViews = buildViews(context);

		// Amulet 적용
		if ( amulet != -1 )
			remoteViews.setImageViewResource(R.id.amulet_widget_img, amulet_images[amulet]);

		// 적용된 Widget 반영
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews) ;
	}

	/**
	 * Decodes the file at position index in the "amulet_img" asset listing and returns a filtered
	 * 200 x 200 copy, or null if an IOException is thrown.
	 */
	private Bitmap getAmuletImg(Context context, int index) {

		AssetManager assetManager = context.getAssets();
		Bitmap bitmap = null;
		try {

			Bitmap temp = BitmapFactory.decodeStream(assetManager.open("amulet_img/" + assetManager.list("amulet_img")[index]));
			bitmap = Bitmap.createScaledBitmap(temp, 200, 200, true);
			// 리소스 해제
			if ( !temp.isRecycled() ) {
				temp.recycle();
			}
			System.gc();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap ;
	}

	/**
	 * The widget id is stored as Intent data (23 becomes Uri "23"); Intent matching compares data,
	 * so each widget gets its own PendingIntent despite request code 0 and flags 0.
	 */
	private PendingIntent buildPendingIntent( Context context ) {

		Intent configIntent = new Intent (context, MainActivity.class) ;
		configIntent.setData (Uri.parse (Integer.toString(appWidgetId))) ;
		PendingIntent pendingIntent = PendingIntent.getActivity (context, 0, configIntent, 0) ;
		return pendingIntent ;
	}

	private RemoteViews buildViews( Context context ) {

		// Inflates the widget layout and binds a tap on amulet_widget_img to the current widget's
		// intent.
		RemoteViews views = new RemoteViews (context.getPackageName(), R.layout.amulet_widget_provider) ;
		views.setOnClickPendingIntent (R.id.amulet_widget_img, buildPendingIntent (context)) ;

		return views ;
	}

	/**
	 * @method onReceive Intent 수신자를 등록한 different 적용
	 * 
	 * @param context
	 * 			Context
	 * 
	 * @param intent
	 * 			different 판별을 위한 intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Amulet", "onReceive");

		// If the action is null, no branch matches, because equals is called on the constants.
		String action = intent.getAction();
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_UPDATE");

			Bundle extras = intent.getExtras ();
			if (extras != null) {
				int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) ;
				// onUpdate is called only when the id array is present and non-empty.
				if (appWidgetIds != null && appWidgetIds.length > 0) {
					this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds) ;
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_DELETED");
			Bundle extras = intent.getExtras() ;
			// The synchronous commit removes the key before onDeleted is called; a missing
			// EXTRA_APPWIDGET_ID skips both.
			if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {

				// Shared Prefrence 삭제
				context.getSharedPreferences("amulet",Context.MODE_PRIVATE).edit().remove("appwidget_id_"+
						(extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID))).commit();

				int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ;
				this.onDeleted(context, new int[] {widgetId}) ;
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_ENABLED");

			this.onEnabled(context);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_DISABLED");

			this.onDisabled(context);
		} else if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {

			// Configure broadcasts are only logged.
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_CONFIGURE");
		}

		// The base AppWidgetProvider handling still runs after the branches, for every action.
		super.onReceive(context, intent) ;
	}
}
