package listeners;

import data.InAppData;

/**
 * Callbacks an app implements to hear when an in-app is shown or dismissed.
 */
public interface InAppListener {
    void onShown(InAppData data);

    void onDismiss(InAppData data);
}
