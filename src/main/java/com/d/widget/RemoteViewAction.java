/*
 * Loads an image into one view of a RemoteViews and then republishes the RemoteViews, because
 * changing a RemoteViews does nothing on screen until it is handed back to the system. A decoded
 * bitmap goes through applyBitmap, and a fallback resource goes through applyFallback and
 * applyResource. Both set the image on views/viewId and then call update, which each subclass
 * defines as either re-posting a notification or updating app widgets. getTag returns a ViewTarget
 * built from the same views/viewId pair, so two actions aimed at the same view get equal tags.
 */
package com.d.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

abstract class RemoteViewAction extends ImageAction {

    /**
     * Created lazily by getTarget and then reused, so every getTag call on one action returns the
     * same object.
     */
    private ViewTarget target;

    final RemoteViews       views;
    final int               viewId    ;

    RemoteViewAction(ImageLoader loader, RequestTarget target, RemoteViews views, int viewId, int resId, int width, int height, Object tag, String checksum) {
        super(loader, null, target, width, height, resId, null, checksum, tag, false);
        this.views = views;
        this.viewId = viewId;
    }

    @Override
    void applyBitmap(Bitmap bitmap, ImageLoader.LoadCallback callback) {
        views.setImageViewBitmap(viewId, bitmap);
        update();
    }

    @Override
	public void applyFallback() {
		// A resourceId of 0 means no fallback was given, and in that case the view is left
		// untouched and update is not called.
		if (resourceId != 0) {
			applyResource(resourceId);
		}
	}

	@Override
    Object getTag() {
        return getTarget();
    }

    /** Identifies a single image view inside a remote view. */
    static class ViewTarget {
        final RemoteViews views;
        final int         viewId;

        ViewTarget(RemoteViews views, int viewId) {
            this.views = views;
            this.viewId = viewId;
        }

        /**
         * Two targets are equal only when they share the view id and their RemoteViews objects are
         * equal, which lets one remote view be told apart from another with the same id.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ViewTarget remoteViewTarget = (ViewTarget) o;
            return viewId == remoteViewTarget.viewId && views.equals(remoteViewTarget.views);
        }

        /**
         * Combines the RemoteViews hash with the view id; for example, a views hash of h and
         * viewId 7 gives 31*h + 7.
         */
        @Override public int hashCode() {
            int result = views.hashCode();
            result = 31 * result + viewId;
            return result;
        }
    }

    ViewTarget getTarget() {
        if (target == null) {
            target = new ViewTarget(views, viewId);
        }
        return target;
    }

	void applyResource(int resourceId) {
		views.setImageViewResource(viewId, resourceId);
		update();
	}

	/**
	 * Runs after every image change and must push views back to the system so that the change
	 * shows.
	 */
	abstract void update();

    static class NotificationAction extends RemoteViewAction {
        private final int notificationId;
        private final Notification notification;

        @Override
        Object getTag() {
            return super.getTarget();
        }

        NotificationAction(ImageLoader loader, RequestTarget target, RemoteViews remoteViews, int viewId, int notificationId, Notification notification, int width, int height, String checksum, Object tag, final int resId) {
            super(loader, target, remoteViews, viewId, resId, width, height, tag, checksum);
            this.notificationId = notificationId;
            this.notification = notification;
        }

        @Override
        void update() {
            // Re-posting under the same notificationId replaces the shown notification, which is
            // assumed to carry these RemoteViews, so the new image appears.
            NotificationManager manager = (NotificationManager) SystemServices.getService(loader.context, "notification");
            manager.notify(notificationId, notification);
        }

    }

    static class AppWidgetAction extends RemoteViewAction {
        private final int[] widgetIds;

        @Override
        Object getTag() {
            return super.getTarget();
        }

        AppWidgetAction(ImageLoader loader, RequestTarget target, RemoteViews remoteViews, int viewId, int[] widgetIds, int width, int height, String checksum, Object tag, final int resId) {
            super(loader, target, remoteViews, viewId, resId, width, height, tag, checksum);
            this.widgetIds = widgetIds;
        }

        @Override
        void update() {
            // Sends the whole views object to each id in widgetIds.
            AppWidgetManager.getInstance(loader.context).updateAppWidget(widgetIds, views);
        }
    }

}
