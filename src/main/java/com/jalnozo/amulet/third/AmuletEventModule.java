/*
 * Native bridge that lets the JavaScript side put one of the bundled amulet images on a
 * home-screen widget, hand it to another app through an attach-data intent, or share it with a
 * text message. All three entry points take a position into amulet_images, so the JavaScript side
 * and this table must agree on its layout. The widget path relies on MainActivity.APP_WIDGET_ID,
 * static state set by the activity, and records the chosen position in shared preferences. The
 * other two paths build an implicit intent and start a chooser on the UI queue thread only if some
 * activity resolves it.
 */
package com.jalnozo.amulet.third;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayOutputStream;

public class AmuletEventModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mContext;

    /**
     * Positions index this array directly: there are 45 slots, and every fifth one (4, 9, ..., 44)
     * holds 0 instead of a drawable, so position 5 maps to amulet_05 and position 10 to amulet_09.
     * A position below 0 or above 44 throws ArrayIndexOutOfBoundsException.
     */
    private int[] amulet_images = {
            R.drawable.amulet_01,
            R.drawable.amulet_02,
            R.drawable.amulet_03,
            R.drawable.amulet_04,
            0,
            R.drawable.amulet_05,
            R.drawable.amulet_06,
            R.drawable.amulet_07,
            R.drawable.amulet_08,
            0,
            R.drawable.amulet_09,
            R.drawable.amulet_10,
            R.drawable.amulet_11,
            R.drawable.amulet_12,
            0,
            R.drawable.amulet_13,
            R.drawable.amulet_14,
            R.drawable.amulet_15,
            R.drawable.amulet_16,
            0,
            R.drawable.amulet_17,
            R.drawable.amulet_18,
            R.drawable.amulet_19,
            R.drawable.amulet_20,
            0,
            R.drawable.amulet_21,
            R.drawable.amulet_22,
            R.drawable.amulet_23,
            R.drawable.amulet_24,
            0,
            R.drawable.amulet_25,
            R.drawable.amulet_26,
            R.drawable.amulet_27,
            R.drawable.amulet_28,
            0,
            R.drawable.amulet_29,
            R.drawable.amulet_30,
            R.drawable.amulet_31,
            R.drawable.amulet_32,
            0,
            R.drawable.amulet_33,
            R.drawable.amulet_34,
            R.drawable.amulet_35,
            R.drawable.amulet_36,
            0
    };

    public AmuletEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "AmuletEvent";
    }

    @ReactMethod
    public void setToWidget(int amuletImagePos) {
        Context context = getReactApplicationContext();
        // Every method stops silently when no React context is available.
        if (context == null) return;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // 0 means no widget id has arrived yet, so the method shows a toast and returns before
        // changing the widget or the stored preference.
        if (MainActivity.APP_WIDGET_ID == 0) {
            Toast.makeText(mContext, context.getString(R.string.no_widget), Toast.LENGTH_SHORT).show();
            return;
        }

        // Getting the layout
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.amulet_widget_provider);
        // Only the image view is set on the fresh RemoteViews, and updateAppWidget then pushes
        // that whole view set to the widget.
        views.setImageViewResource(R.id.amulet_widget_img, amulet_images[amuletImagePos]);
        appWidgetManager.updateAppWidget(MainActivity.APP_WIDGET_ID, views);
        // The key carries the widget id, so each widget keeps its own choice; for widget 17 and
        // position 5 it stores 5 under "appwidget_id_17". commit writes synchronously before the
        // success toast.
        context.getSharedPreferences("amulet", Context.MODE_PRIVATE).edit().putInt("appwidget_id_" + MainActivity.APP_WIDGET_ID, amuletImagePos).commit();
        Toast.makeText(mContext, context.getString(R.string.amulet_change), Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void setToLockScreen(int amuletImagePos) {
        Context context = getReactApplicationContext();
        if (context == null) return;
        // The bitmap is decoded from the drawable so it can be written to the shared image store.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), amulet_images[amuletImagePos]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The returned string is a content URI for the new image entry, titled "Amulet".
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), icon, "Amulet", null);

        // insertImage returns null when the image could not be stored
        Uri uri = path == null ? null : Uri.parse(path);
        if (uri == null) {
            Toast.makeText(context, "사진을 불러올 수 없습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        // ATTACH_DATA offers the image to apps that can use it. The read grant lets the receiver
        // open the inserted image, and NEW_TASK is required because the start comes from an
        // application context, not an activity.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity handles the intent, the user is told by toast instead of being shown an
        // empty chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ((ReactApplicationContext) context).runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // The chooser is the intent actually started, so it repeats the read grant and
                    // NEW_TASK flags.
                    Intent shareIntent = Intent.createChooser(intent, "작업을 선택하세요");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(shareIntent);
                }
            });
        } else {
            Toast.makeText(context, "배경/잠금 기능이 비활성화 되어 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @ReactMethod
    public void showShareDialog(int amuletImagePos, String amuletTitle, String amuletText) {
        Context context = getReactApplicationContext();
        if (context == null) return;
        Log.e("Amulet", "amuletImagePos: " + amuletImagePos);
        Log.e("Amulet", "amuletTitle: " + amuletTitle);
        Log.e("Amulet", "amuletText: " + amuletText);
        // Builds an android.resource URI from the package name and the numeric drawable id, so no
        // copy of the image is stored.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + amulet_images[amuletImagePos]);
        if (uri == null) {
            Toast.makeText(context, "사진을 불러올 수 없습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        // For title "Luck" and text "Be well", the message ends with the download link, a blank
        // line, "★Luck★", a newline and "Be well".
        String msg = context.getString(R.string.search_market) +
                "\nhttps://amulet-app.example/download\n\n" +
                "★" + amuletTitle + "★\n" +
                amuletText;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*, text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Unlike setToLockScreen, no toast is shown here: if nothing resolves the intent, the
        // method just returns.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ((ReactApplicationContext) context).runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    Intent shareIntent = Intent.createChooser(intent, context.getString(R.string.share));
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(shareIntent);
                }
            });
        }
    }

}
