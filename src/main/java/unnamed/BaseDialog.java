package unnamed;

import android.app.Dialog;
import android.content.Context;

import java.util.Observable;
import java.util.Observer;

/**
 * Base dialog with observer pattern for app state changes.
 */
public class BaseDialog extends Dialog implements Observer {

    /**
     * Constructor
     *
     * @param context context the dialog runs in
     * @param theme   Style resource defining the styles of the dialog window
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            // Exceptions from show are logged and swallowed, so a failed show leaves the dialog
            // hidden instead of crashing.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observes only while attached. Detaching unregisters it, so a dismissed dialog stops
        // receiving events.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * Called when the app moves to the background; empty by default for subclasses to override.
     */
    protected void onAppBackground() {
    }

    /**
     * Dismisses the dialog, ignoring any exception thrown while doing so.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object value) {
        if (value instanceof EventMessage) {
            EventMessage message = (EventMessage) value;
            if (message.type == 4) {
                // The type 4 payload is the Boolean foreground flag posted by
                // ActivityLifecycleTracker. A non-Boolean payload throws ClassCastException, and
                // null throws NullPointerException.
                boolean isForeground = (Boolean) message.payload;
                if (!isForeground) {
                    onAppBackground();
                }
            }
        }
    }
}
