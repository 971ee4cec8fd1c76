/*
 * Reacts to each Resource emitted by an observed LiveData by routing the captured fragment.
 * Depending on the status, it either opens the captured content together with the loaded comment
 * or opens content with null. Any other status, such as ordinal 0, is ignored, so the observer
 * simply waits for a later emission. Ids 0 and 1 run the same logic.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.evveno.android.data.common.Resource;

import com.evveno.android.model.Content;
import com.evveno.android.model.ContentComment;
import com.evveno.android.ui.content_details.ContentLoadingFragment;

public final class ContentLoadingObserver<T> implements Observer {
    public final int id;
    public final Object content;
    public final Object fragment;

    public ContentLoadingObserver(int id, Object content, Object fragment) {
        this.id = id;
        this.content = content;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Resource resource;
        int ordinal;
        switch (this.id) {
            case 0:
                // The cast assumes the observed LiveData emits Resource values. resource.data is
                // later cast to ContentComment and passed on without a null check.
                resource = (Resource) obj;
                ordinal = resource.status.ordinal();
                // Status ordinal 1 opens the loaded comment, ordinal 2 opens the content without one.
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        ContentLoadingFragment.openContent((ContentLoadingFragment) this.fragment, null);
                    }
                } else {
                    ContentLoadingFragment.openComment((ContentLoadingFragment) this.fragment, (Content) this.content, (ContentComment) resource.data);
                }
                return;
            // Identical to case 0, so both ids give the same routing.
            case 1:
                resource = (Resource) obj;
                ordinal = resource.status.ordinal();
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        ContentLoadingFragment.openContent((ContentLoadingFragment) this.fragment, null);
                    }
                } else {
                    ContentLoadingFragment.openComment((ContentLoadingFragment) this.fragment, (Content) this.content, (ContentComment) resource.data);
                }
                return;
            default:
                // Any id other than 0 or 1 throws a NullPointerException through throw null.
                throw null;
        }
    }
}
