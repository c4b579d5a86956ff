/*
 * Job service that posts a notification for the id stored in a job's extras. It builds it with
 * Notification, posts it, then has Notification clear that id. It posts only when the stored id
 * equals the job's own id, and any failure is caught and printed.
 */
package com.ellarex.nativeplugins.notification

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log

class NotificationJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        val notificationManager =
            applicationContext.getSystemService(NOTIFICATION) as NotificationManager?
        val bundle = params?.extras!!
        val jobID = params.jobId
        val notificationId = bundle.getInt(NOTIFICATION_ID, -1)
        Log.d("@notificationid", "$notificationId")
        // A bundle without the key yields -1, which matches only a job whose id is also -1.
        if (notificationId == jobID) {
            try {
                Log.d("@notification", "$notificationId Success")
                createNotificationChannel(applicationContext)
                val notification = Notification(applicationContext)
                notificationManager?.notify(
                    notificationId,
                    notification.getNotification(notificationId)
                )
                notification.clearNotificationFromPref(notificationId)
            } catch (e: Exception) {
                print(e)
            }

        }
        // Returning false tells the scheduler the work already finished on this thread, so
        // jobFinished is never needed.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }

}
