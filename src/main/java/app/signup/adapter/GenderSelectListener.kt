package app.signup.adapter

import android.view.View
import android.widget.AdapterView
import app.signup.adapter.SignupAdapter.SignupHolder
import edson.alvarez.R

/**
 * Listener to handle the gender changes in the gender spinner
 *
 */
class GenderSelectListener(val holder: SignupHolder): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        with(holder.adapter) {
            // position indexes the genders array the spinner was filled from; the two must come from the
            // same resource.
            profileRequest.gender = context.resources.getStringArray(R.array.genders)[position]
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
