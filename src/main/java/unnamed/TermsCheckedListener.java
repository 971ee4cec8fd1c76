/*
 * Copies a checkbox state into the signup adapter's profile request each time the user toggles it.
 * Id 0 sets the terms flag and id 1 the sharing flag. The request is fetched through the holder's
 * adapter on every change, so the value goes to whichever request the adapter holds at that
 * moment.
 */
package unnamed;

import android.widget.CompoundButton;

import app.signup.adapter.SignupAdapter;

public final class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int id;
    public final Object owner;

    public TermsCheckedListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.id) {
            case 0:
                ((SignupAdapter.SignupHolder) this.owner).getAdapter().getProfileRequest().setTerms(isChecked);
                return;
            case 1:
                ((SignupAdapter.SignupHolder) this.owner).getAdapter().getProfileRequest().setAcceptedSharing(isChecked);
                return;
            default:
                // Any other id throws a NullPointerException through throw null.
                throw null;
        }
    }
}
