/*
 * Keeps a home-screen widget showing the amulet image saved for each of its instances. On an
 * update, onUpdate fetches all ids placed for this provider and, for each one, sets the
 * appWidgetId field and then calls updateAppWidget. updateAppWidget looks up the
 * "appwidget_id_<id>" index in the "amulet" preferences, picks the drawable from amulet_images,
 * and sends RemoteViews whose tap starts MainActivity with the id as data. onReceive sends the
 * widget broadcasts to the matching callbacks and, when an instance is deleted, removes its saved
 * key.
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

public class AmuletWidgetProvider2x2 extends AppWidgetProvider{

	/**
	 * Current widget id. It is written in the onUpdate loop and read by updateAppWidget and
	 * buildPendingIntent, so the order of assignment and call matters.
	 */
	private int appWidgetId;

	/**
	 * A saved index selects the drawable, so 0 gives R.drawable.amulet_01 and 5 gives
	 * R.drawable.amulet_05; every index with i % 5 == 4, up to 44, holds 0.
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
	 * The ids passed in are not used for the loop; the loop uses every id the manager reports for
	 * this class.
	 */
	public void onUpdate ( Context context, AppWidgetManager appWidgetManager ,int[] appWidgetIds ) {

		super.onUpdate (context, appWidgetManager, appWidgetIds) ;
		Log.d ("Amulet","onUpdate") ;

		//추가한 전체 위젯에 Amulet 동시 적용
		ComponentName thisWidget = new ComponentName (context, getClass()) ;
		// getClass() gives this provider's own component, so only its instances are listed.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds (thisWidget) ;
		for ( int i : allWidgetIds ) {
			// Must come before updateAppWidget, which reads the field instead of taking an
			// argument.
			appWidgetId = i;
			Log.d ("Amulet", "appWidgetId : " + appWidgetId) ;
			updateAppWidget(context, appWidgetManager);
		}
	}

	/**
	 * Static, so it is shared across instances of this class and replaced each time a widget is
	 * built.
	 */
	public static RemoteViews remoteViews ;

	/**
	 * If no choice is saved (-1), the layout's default image stays, but the tap intent is still
	 * attached and the views are still pushed.
	 */
	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {

		// For example, widget 7 reads the key "appwidget_id_7".
		int amulet = context.getSharedPreferences("amulet", Context.MODE_PRIVATE).getInt("appwidget_id_"+appWidgetId, -1);

		remoteViews = buildViews(context);

		// Amulet 적용
		if ( amulet != -1 )
			remoteViews.setImageViewResource(R.id.amulet_widget_img, amulet_images[amulet]);

		// 적용된 Widget 반영
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews) ;
	}

	/**
	 * Takes the name at position index in the "amulet_img" asset listing, decodes it, and makes a
	 * filtered 200 x 200 copy; an IOException leaves the result null.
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
	 * The widget id becomes the Intent data, so id 7 gives Uri "7"; because data takes part in
	 * Intent matching, each widget keeps a separate PendingIntent with request code 0 and flags 0.
	 */
	private PendingIntent buildPendingIntent( Context context ) {

		Intent configIntent = new Intent (context, MainActivity.class) ;
		configIntent.setData (Uri.parse (Integer.toString(appWidgetId))) ;
		PendingIntent pendingIntent = PendingIntent.getActivity (context, 0, configIntent, 0) ;
		return pendingIntent ;
	}

	/**
	 * Builds the layout views and attaches the click intent for the current appWidgetId to
	 * amulet_widget_img.
	 */
	private RemoteViews buildViews( Context context ) {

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
		// A null action matches no branch, because equals is called on the constants.
		String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_UPDATE");

			Bundle extras = intent.getExtras ();
			if (extras != null) {
				int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) ;
				// An empty or missing id array skips this onUpdate call.
				if (appWidgetIds != null && appWidgetIds.length > 0) {
					this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds) ;
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_DELETED");
			Bundle extras = intent.getExtras() ;
			// The key is removed with a synchronous commit before onDeleted runs; without
			// EXTRA_APPWIDGET_ID, neither happens.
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

			// No work is done for configure beyond logging.
			Log.d("Amulet", "onReceive ACTION_APPWIDGET_CONFIGURE");

		}

		// After the branches, the base AppWidgetProvider handling still runs for every action.
		super.onReceive(context, intent) ;
	}
}
