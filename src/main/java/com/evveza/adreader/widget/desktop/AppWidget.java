package com.evveza.adreader.widget.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.evveza.adreader.R;

/**
 * Home screen widget: the app's icon and name; a tap opens the app. The main screen offers to pin
 * it after reading.
 */
public class AppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
        }
    }

    private static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.banner_vertical_item);
        views.setImageViewResource(R.id.iv_book_pic, context.getApplicationInfo().icon);
        views.setTextViewText(R.id.tv_intro, context.getString(R.string.app_name));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            views.setOnClickPendingIntent(R.id.iv_book_pic, PendingIntent.getActivity(context, 0, launch, flags));
            views.setOnClickPendingIntent(R.id.tv_intro, PendingIntent.getActivity(context, 1, launch, flags));
        }
        return views;
    }
}
