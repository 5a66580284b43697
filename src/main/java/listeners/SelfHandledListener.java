/*
 * Callback that receives the self-handled campaign the controller picked for the app.
 */
package listeners;

import data.SelfHandledData;

public interface SelfHandledListener {
    /**
     * data is null when no self-handled campaign is eligible.
     */
    void onSelfHandledAvailable(SelfHandledData data);
}
