/*
 * Handles two kinds of broadcast. After boot, if the saved status says a logged-in user's report
 * is still being created and a processing time above zero is stored, it sets a one-shot alarm that
 * targets this same receiver. Any other broadcast, including that alarm, posts a notification
 * titled with the intent's loginName extra.
 */
package info.ralrovan.personalcreditreportengine.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * A fixed id, so each new notification replaces the one shown before.
	 */
	private final int NOTIFY_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			AccessData.ReportStatus status = AccessData.readReportStatus(context);
			// 已登录且报告生成中，开启计时器
			if (status == AccessData.ReportStatus.LOGGED_REPORT_CREATING) {
				long mTime = AccessData.readReportProcessingTime(context);
				if (mTime > 0) {
					AlarmManager am = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					Intent mIntent = new Intent(context, AlarmReceiver.class);
					// The login name is used as the action, which keeps the pending intent
					// distinct per account, and is copied into the extra that the else branch
					// reads back.
					mIntent.setAction(AccessLoginInfo.readLoginName(context));
					mIntent.putExtra("loginName", mIntent.getAction());
					PendingIntent pi = PendingIntent.getBroadcast(context, 0,
							mIntent, 0);
					// Type 0 is RTC_WAKEUP wall-clock time and 86400000 ms is 24 hours, so a
					// stored time T fires at T plus one day.
					am.set(0, mTime + 86400000L, pi);
				}
			}
		} else {
			String loginName = intent.getStringExtra("loginName");
			sendNotifi(context, loginName);
		}
	}

	private void sendNotifi(Context context, String loginName) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.kc_pcr_ic_launcher)
				.setContentTitle(loginName)
				.setContentText(context.getString(R.string.kc_pcr_notification_content));
		mBuilder.setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}
}
